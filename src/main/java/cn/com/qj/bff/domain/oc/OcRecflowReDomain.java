package cn.com.qj.bff.domain.oc;

/**
 * Recflow as read back: OcRecflowDomain plus a nullable dataState.
 */
public class OcRecflowReDomain extends OcRecflowDomain {
	private Integer dataState;

	public Integer getDataState() {
		return dataState;
	}
	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}
}
