package cn.com.qj.bff.domain.um;

/**
 * Plain user-info bean with a code, a phone, a department name and code, and a tenant, all
 * strings.
 */
public class UmUserinfoDomainBean {
	private String userinfoCode;
	/**
	 * Held as a string, so leading zeros and a plus sign are kept.
	 */
	private String userinfoPhone;
	private String departName;
	/**
	 * Department code and name are set separately; nothing keeps them consistent.
	 */
	private String departCode;
	private String tenantCode;

	public String getUserinfoCode() {
		return userinfoCode;
	}
	public void setUserinfoCode(String userinfoCode) {
		this.userinfoCode = userinfoCode;
	}
	public String getUserinfoPhone() {
		return userinfoPhone;
	}
	public void setUserinfoPhone(String userinfoPhone) {
		this.userinfoPhone = userinfoPhone;
	}
	public String getDepartName() {
		return departName;
	}
	public void setDepartName(String departName) {
		this.departName = departName;
	}
	public String getDepartCode() {
		return departCode;
	}
	public void setDepartCode(String departCode) {
		this.departCode = departCode;
	}
	public String getTenantCode() {
		return tenantCode;
	}
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
