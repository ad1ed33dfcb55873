package cn.com.qj.bff.domain.oc;

/**
 * Plain bean holding an id, recflowCode, dicPaypdCode and tenantCode, each null until set.
 */
public class OcRecflowDomain {
	/**
	 * An Integer wrapper, so a missing id stays null rather than 0.
	 */
	private Integer recflowId;
	private String recflowCode;
	private String dicPaypdCode;
	private String tenantCode;

	public Integer getRecflowId() {
		return recflowId;
	}
	public void setRecflowId(Integer recflowId) {
		this.recflowId = recflowId;
	}
	public String getRecflowCode() {
		return recflowCode;
	}
	public void setRecflowCode(String recflowCode) {
		this.recflowCode = recflowCode;
	}
	public String getDicPaypdCode() {
		return dicPaypdCode;
	}
	public void setDicPaypdCode(String dicPaypdCode) {
		this.dicPaypdCode = dicPaypdCode;
	}
	public String getTenantCode() {
		return tenantCode;
	}
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
