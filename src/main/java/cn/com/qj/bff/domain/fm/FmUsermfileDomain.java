package cn.com.qj.bff.domain.fm;

/**
 * Plain bean linking a user and a menu to an entry that has a URL name, a where text, type fields,
 * a sort value and a tenant. Every field is a String with a getter and a setter, and stays null
 * until set.
 */
public class FmUsermfileDomain {
	private String usermfileCode;
	private String usermfileUrlname;
	private String usermfileWhere;
	private String mfileCtype;
	private String mfileType;
	/**
	 * A String, so if values are compared as text, "10" sorts before "9".
	 */
	private String mfileSort;
	private String menuCode;
	private String userCode;
	/**
	 * Stored next to userCode; nothing here keeps the name in step with the code.
	 */
	private String userName;
	private String tenantCode;

	public String getUsermfileCode() {
		return usermfileCode;
	}
	public void setUsermfileCode(String usermfileCode) {
		this.usermfileCode = usermfileCode;
	}
	public String getUsermfileUrlname() {
		return usermfileUrlname;
	}
	public void setUsermfileUrlname(String usermfileUrlname) {
		this.usermfileUrlname = usermfileUrlname;
	}
	public String getUsermfileWhere() {
		return usermfileWhere;
	}
	public void setUsermfileWhere(String usermfileWhere) {
		this.usermfileWhere = usermfileWhere;
	}
	public String getMfileCtype() {
		return mfileCtype;
	}
	public void setMfileCtype(String mfileCtype) {
		this.mfileCtype = mfileCtype;
	}
	public String getMfileType() {
		return mfileType;
	}
	public void setMfileType(String mfileType) {
		this.mfileType = mfileType;
	}
	public String getMfileSort() {
		return mfileSort;
	}
	public void setMfileSort(String mfileSort) {
		this.mfileSort = mfileSort;
	}
	public String getMenuCode() {
		return menuCode;
	}
	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTenantCode() {
		return tenantCode;
	}
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
