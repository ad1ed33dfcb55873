package cn.com.qj.bff.domain.oc;

/**
 * Node bean with its own code, a parent node code, and a recflowCode field of the same name as in
 * OcRecflowDomain, plus id and tenant.
 */
public class OcRecflowNodeDomain {
	private Integer recflowNodeId;
	private String recflowNodeCode;
	/**
	 * Parent code as plain text; this class does not check that it names an existing node.
	 */
	private String recflowNodeParentcode;
	private String recflowCode;
	private String tenantCode;

	public Integer getRecflowNodeId() {
		return recflowNodeId;
	}
	public void setRecflowNodeId(Integer recflowNodeId) {
		this.recflowNodeId = recflowNodeId;
	}
	public String getRecflowNodeCode() {
		return recflowNodeCode;
	}
	public void setRecflowNodeCode(String recflowNodeCode) {
		this.recflowNodeCode = recflowNodeCode;
	}
	public String getRecflowNodeParentcode() {
		return recflowNodeParentcode;
	}
	public void setRecflowNodeParentcode(String recflowNodeParentcode) {
		this.recflowNodeParentcode = recflowNodeParentcode;
	}
	public String getRecflowCode() {
		return recflowCode;
	}
	public void setRecflowCode(String recflowCode) {
		this.recflowCode = recflowCode;
	}
	public String getTenantCode() {
		return tenantCode;
	}
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
