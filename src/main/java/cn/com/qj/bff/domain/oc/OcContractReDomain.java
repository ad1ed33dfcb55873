package cn.com.qj.bff.domain.oc;

/**
 * Order as read from the gateway by OcContractService single and paged queries; it is also nested
 * in CmChannelClearReDomain.
 */
public class OcContractReDomain {
	/**
	 * Id that updateContractStateExtend sends together with the new and old dataState.
	 */
	private Integer contractId;
	/**
	 * Matches the contractBillcode parameter that sendContractNext sends.
	 */
	private String contractBillcode;
	private String contractPumode;
	private String memberCcode;
	private String userName;
	private Integer dataState;

	public Integer getContractId() {
		return contractId;
	}
	public void setContractId(Integer contractId) {
		this.contractId = contractId;
	}
	public String getContractBillcode() {
		return contractBillcode;
	}
	public void setContractBillcode(String contractBillcode) {
		this.contractBillcode = contractBillcode;
	}
	public String getContractPumode() {
		return contractPumode;
	}
	public void setContractPumode(String contractPumode) {
		this.contractPumode = contractPumode;
	}
	public String getMemberCcode() {
		return memberCcode;
	}
	public void setMemberCcode(String memberCcode) {
		this.memberCcode = memberCcode;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public Integer getDataState() {
		return dataState;
	}
	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}
}
