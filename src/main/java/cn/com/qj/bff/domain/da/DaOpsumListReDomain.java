package cn.com.qj.bff.domain.da;

/**
 * Detail line as read back, adding the dataState that updateOpsumListState changes.
 */
public class DaOpsumListReDomain extends DaOpsumListDomain {
	private Integer dataState;

	public Integer getDataState() {
		return dataState;
	}
	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}
}
