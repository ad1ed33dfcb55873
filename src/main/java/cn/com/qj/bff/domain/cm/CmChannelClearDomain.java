/*
 * Mutable bean for one channel clear record, as sent by CmChannelClearService save and update
 * under the key cmChannelClearDomain. It holds the record id and sequence number, an amount, a
 * channel name, a clear code, a memo, a bank sequence, a business order number, an accept date,
 * member fields, an operator and a tenant. No field is checked or defaulted here.
 */
package cn.com.qj.bff.domain.cm;

import java.math.BigDecimal;
import java.util.Date;

public class CmChannelClearDomain {
	/**
	 * Id that the get, delete and state-update calls in CmChannelClearService send alone as
	 * channelClearId; it is an Integer, so it can stay null on a new record.
	 */
	private Integer channelClearId;
	private String channelClearSeqno;
	/**
	 * BigDecimal keeps an amount such as 0.10 exact, where a double would round it in binary.
	 */
	private BigDecimal orderAmount;
	private String fchannelName;
	private String dicClearCode;
	private String paymentOrderMemo;
	private String orderBankseq;
	private String businessOrderno;
	/**
	 * Held as a Date, unlike the string dates in the da beans, so its text form in JSON depends on
	 * the binder.
	 */
	private Date channelAcceptDate;
	private String memberCode;
	private String memberMcode;
	private String memberCname;
	private String opuserCode;
	private String tenantCode;

	public Integer getChannelClearId() {
		return channelClearId;
	}
	public void setChannelClearId(Integer channelClearId) {
		this.channelClearId = channelClearId;
	}
	public String getChannelClearSeqno() {
		return channelClearSeqno;
	}
	public void setChannelClearSeqno(String channelClearSeqno) {
		this.channelClearSeqno = channelClearSeqno;
	}
	public BigDecimal getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(BigDecimal orderAmount) {
		this.orderAmount = orderAmount;
	}
	public String getFchannelName() {
		return fchannelName;
	}
	public void setFchannelName(String fchannelName) {
		this.fchannelName = fchannelName;
	}
	public String getDicClearCode() {
		return dicClearCode;
	}
	public void setDicClearCode(String dicClearCode) {
		this.dicClearCode = dicClearCode;
	}
	public String getPaymentOrderMemo() {
		return paymentOrderMemo;
	}
	public void setPaymentOrderMemo(String paymentOrderMemo) {
		this.paymentOrderMemo = paymentOrderMemo;
	}
	public String getOrderBankseq() {
		return orderBankseq;
	}
	public void setOrderBankseq(String orderBankseq) {
		this.orderBankseq = orderBankseq;
	}
	public String getBusinessOrderno() {
		return businessOrderno;
	}
	public void setBusinessOrderno(String businessOrderno) {
		this.businessOrderno = businessOrderno;
	}
	public Date getChannelAcceptDate() {
		return channelAcceptDate;
	}
	public void setChannelAcceptDate(Date channelAcceptDate) {
		this.channelAcceptDate = channelAcceptDate;
	}
	public String getMemberCode() {
		return memberCode;
	}
	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}
	public String getMemberMcode() {
		return memberMcode;
	}
	public void setMemberMcode(String memberMcode) {
		this.memberMcode = memberMcode;
	}
	public String getMemberCname() {
		return memberCname;
	}
	public void setMemberCname(String memberCname) {
		this.memberCname = memberCname;
	}
	public String getOpuserCode() {
		return opuserCode;
	}
	public void setOpuserCode(String opuserCode) {
		this.opuserCode = opuserCode;
	}
	public String getTenantCode() {
		return tenantCode;
	}
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
