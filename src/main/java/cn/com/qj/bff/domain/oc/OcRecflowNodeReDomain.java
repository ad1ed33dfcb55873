/*
 * Adds a nullable Integer data state to OcRecflowNodeDomain.
 */
package cn.com.qj.bff.domain.oc;

public class OcRecflowNodeReDomain extends OcRecflowNodeDomain {
	private Integer dataState;

	public Integer getDataState() {
		return dataState;
	}
	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}
}
