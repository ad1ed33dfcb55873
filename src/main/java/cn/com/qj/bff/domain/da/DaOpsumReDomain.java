/*
 * Summary bean that DaOpsumService uses both to write, through saveOpsum under the key
 * daOpsumDomain, and to read rows back from queryOpsumPage. All six fields are strings that stay
 * null until set.
 */
package cn.com.qj.bff.domain.da;

public class DaOpsumReDomain {
	private String opsumCode;
	/**
	 * A date kept as text, like opsumDate in the detail beans.
	 */
	private String opsumDate;
	private String opsumType;
	/**
	 * Paired with opsumDimname below; nothing here keeps the two consistent.
	 */
	private String opsumDimcode;
	private String opsumDimname;
	private String tenantCode;

	public String getOpsumCode() {
		return opsumCode;
	}
	public void setOpsumCode(String opsumCode) {
		this.opsumCode = opsumCode;
	}
	public String getOpsumDate() {
		return opsumDate;
	}
	public void setOpsumDate(String opsumDate) {
		this.opsumDate = opsumDate;
	}
	public String getOpsumType() {
		return opsumType;
	}
	public void setOpsumType(String opsumType) {
		this.opsumType = opsumType;
	}
	public String getOpsumDimcode() {
		return opsumDimcode;
	}
	public void setOpsumDimcode(String opsumDimcode) {
		this.opsumDimcode = opsumDimcode;
	}
	public String getOpsumDimname() {
		return opsumDimname;
	}
	public void setOpsumDimname(String opsumDimname) {
		this.opsumDimname = opsumDimname;
	}
	public String getTenantCode() {
		return tenantCode;
	}
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
