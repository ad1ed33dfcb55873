/*
 * Read-side channel clear record: all of CmChannelClearDomain plus creation time, data state, user
 * name, an attached contract and a list of users. CmChannelClearService binds single and paged
 * replies into this type.
 */
package cn.com.qj.bff.domain.cm;

import cn.com.qj.bff.domain.oc.OcContractReDomain;
import cn.com.qj.bff.domain.um.UmUserReDomainBean;

import java.util.Date;
import java.util.List;

public class CmChannelClearReDomain extends CmChannelClearDomain {
	private Date gmtCreate;
	/**
	 * Matches the dataState value that updatechannelClearState sends along with oldDataState.
	 */
	private Integer dataState;
	private String userName;
	private OcContractReDomain ocContractReDomain;
	/**
	 * The nested contract and the user list stay null unless set or bound from a reply.
	 */
	private List<UmUserReDomainBean> umUserReDomainBeanList;

	public Date getGmtCreate() {
		return gmtCreate;
	}
	public void setGmtCreate(Date gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	public Integer getDataState() {
		return dataState;
	}
	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public OcContractReDomain getOcContractReDomain() {
		return ocContractReDomain;
	}
	public void setOcContractReDomain(OcContractReDomain ocContractReDomain) {
		this.ocContractReDomain = ocContractReDomain;
	}
	public List<UmUserReDomainBean> getUmUserReDomainBeanList() {
		return umUserReDomainBeanList;
	}
	public void setUmUserReDomainBeanList(List<UmUserReDomainBean> umUserReDomainBeanList) {
		this.umUserReDomainBeanList = umUserReDomainBeanList;
	}
}
