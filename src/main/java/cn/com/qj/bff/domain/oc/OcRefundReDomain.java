package cn.com.qj.bff.domain.oc;

/**
 * Refund view that OcRefundService returns for single and paged queries, holding only two member
 * fields and a tenant.
 */
public class OcRefundReDomain {
	private String memberBcode;
	private String memberCname;
	private String tenantCode;

	public String getMemberBcode() {
		return memberBcode;
	}
	public void setMemberBcode(String memberBcode) {
		this.memberBcode = memberBcode;
	}
	public String getMemberCname() {
		return memberCname;
	}
	public void setMemberCname(String memberCname) {
		this.memberCname = memberCname;
	}
	public String getTenantCode() {
		return tenantCode;
	}
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
