/*
 * A mutable data holder for one balance-operation record: order and contract amounts, channel,
 * member and user codes and names, business order references, settlement fields, timestamps and a
 * data state. It has no logic beyond getters and setters, so every value is whatever the last
 * setter call stored, and fields never set stay null. Many String setters trim surrounding
 * whitespace and pass null through. The others store the value as given, so two callers can store
 * strings that differ only in padding.
 */
package cn.com.qj.bff.domain.pte;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The class declares no constructor and does not override equals or hashCode. Two instances
 * holding the same values are therefore different under equals, and using them as map keys or set
 * members compares identity.
 */
public class PteBalanceop {
	/**
	 * Amounts are held as BigDecimal with no rounding or scale applied here. Compare them with
	 * compareTo rather than equals, because equals also checks scale: new
	 * BigDecimal("1.0").equals(new BigDecimal("1.00")) is false, while compareTo returns 0.
	 */
	private BigDecimal orderPlatamt;

	private BigDecimal orderMeramt;

	private BigDecimal dataBmoney;

	private BigDecimal contractInmoney;

	private BigDecimal contractMoney;
	/**
	 * 账单字段
	 */
	private String channelCode;
	/**
	 * The setters for channelCode, channelName, goodsClass, memberMcode and memberMname store
	 * their argument untrimmed. A value passed as " C01" keeps its leading space.
	 */
	private String channelName;
	private String goodsClass;
	private String memberMcode;
	private String memberMname;

	/**
	 * This is a boxed Integer, so it stays null until setBalanceopId is called. Unboxing it to int
	 * before then throws NullPointerException.
	 */
	private Integer balanceopId;
	private Byte settleType;//结算类型
	private String balanceopCode;
	private BigDecimal orderOamount;
	/**
	 * mschannelCode and mschannelName are separate fields from msChannelName, declared further
	 * down. Each name has its own getter and setter, and writing one never changes the other.
	 */
	private String mschannelCode;
	private String mschannelName;
	private String memberCcode;

	private String memberCname;

	private String memberGcode;

     private String memberGname;
	private String userCode;
	private String userName;

	/**二级商户 */
	private String memberOcode;
    /**
     * businessPayorder, refundOrderCode, businessBankorder, memberOcode, userCode and userName are
     * all stored exactly as passed, with no trimming.
     */
    private String businessPayorder;
	private String refundOrderCode;
	/** 网关订单号 **/
    private String businessBankorder;

	/**
	 * tenantCode is trimmed on set, while goodsPmoney and orderDviAmt are stored as given.
	 */
	private String tenantCode;
	private BigDecimal goodsPmoney;
	private BigDecimal orderDviAmt;

	public BigDecimal getOrderDviAmt() {
		return orderDviAmt;
	}

	public void setOrderDviAmt(BigDecimal orderDviAmt) {
		this.orderDviAmt = orderDviAmt;
	}

	public BigDecimal getGoodsPmoney() {
		return goodsPmoney;
	}

	public void setGoodsPmoney(BigDecimal goodsPmoney) {
		this.goodsPmoney = goodsPmoney;
	}

	/**
	 * This reads msChannelName (capital C), not mschannelName. A value set through
	 * setMschannelName is not returned here.
	 */
	public String getMsChannelName() {
		return msChannelName;
	}

	public void setMsChannelName(String msChannelName) {
		this.msChannelName = msChannelName;
	}

	/**
	 * This field is declared between methods, but it is still an ordinary instance field,
	 * initialised to null like every other field.
	 */
	private String msChannelName;

	public String getRefundOrderCode() {
		return refundOrderCode;
	}

	public void setRefundOrderCode(String refundOrderCode) {
		this.refundOrderCode = refundOrderCode;
	}

    public String getMemberOcode() {
        return memberOcode;
    }

    public void setMemberOcode(String memberOcode) {
        this.memberOcode = memberOcode;
    }

    public String getBusinessPayorder() {
        return businessPayorder;
    }

    public void setBusinessPayorder(String businessPayorder) {
        this.businessPayorder = businessPayorder;
    }

    public String getBusinessBankorder() {
        return businessBankorder;
    }

    public void setBusinessBankorder(String businessBankorder) {
        this.businessBankorder = businessBankorder;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMemberGcode() {
		return memberGcode;
	}

	public void setMemberGcode(String memberGcode) {
		this.memberGcode = memberGcode;
	}

	public String getMemberGname() {
		return memberGname;
	}

	public void setMemberGname(String memberGname) {
		this.memberGname = memberGname;
	}

	public String getMemberCcode() {
		return memberCcode;
	}

	public void setMemberCcode(String memberCcode) {
		this.memberCcode = memberCcode;
	}

	public String getMemberCname() {
		return memberCname;
	}

	public void setMemberCname(String memberCname) {
		this.memberCname = memberCname;
	}

	public String getMschannelCode() {
		return mschannelCode;
	}

	public void setMschannelCode(String mschannelCode) {
		this.mschannelCode = mschannelCode;
	}

	/**
	 * This returns the lowercase-c mschannelName field. It is independent of getMsChannelName, so
	 * both can hold different values at the same time.
	 */
	public String getMschannelName() {
		return mschannelName;
	}

	public void setMschannelName(String mschannelName) {
		this.mschannelName = mschannelName;
	}
	public BigDecimal getOrderPlatamt() {
		return orderPlatamt;
	}

	public void setOrderPlatamt(BigDecimal orderPlatamt) {
		this.orderPlatamt = orderPlatamt;
	}

	public BigDecimal getOrderMeramt() {
		return orderMeramt;
	}

	public void setOrderMeramt(BigDecimal orderMeramt) {
		this.orderMeramt = orderMeramt;
	}

	public BigDecimal getDataBmoney() {
		return dataBmoney;
	}

	public void setDataBmoney(BigDecimal dataBmoney) {
		this.dataBmoney = dataBmoney;
	}

	public BigDecimal getContractInmoney() {
		return contractInmoney;
	}

	public void setContractInmoney(BigDecimal contractInmoney) {
		this.contractInmoney = contractInmoney;
	}

	public BigDecimal getContractMoney() {
		return contractMoney;
	}

	public void setContractMoney(BigDecimal contractMoney) {
		this.contractMoney = contractMoney;
	}
	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getGoodsClass() {
		return goodsClass;
	}

	public void setGoodsClass(String goodsClass) {
		this.goodsClass = goodsClass;
	}

	public String getMemberMcode() {
		return memberMcode;
	}

	public void setMemberMcode(String memberMcode) {
		this.memberMcode = memberMcode;
	}

	public String getMemberMname() {
		return memberMname;
	}

	public void setMemberMname(String memberMname) {
		this.memberMname = memberMname;
	}

	/**
	 * The String fields from partnerCode onward have setters that trim and keep null as null. The
	 * one exception is gmtModifiedby, whose setter stores the value unchanged.
	 */
	private String partnerCode;

	private String memberCode;

	private String memberName;

	private String memberBcode;

	private String memberBname;

	private String balanceType;

	private String balanceBank;

	private String businessDes1;

	private String businessDes3;

	private String businessDes2;

	private String businessDes;

	private String businessOrderno;

	private String businessOrder;

	private String businessType;

	private String routerDir;

	private String opuserCode;

	private String opuserName;

	private String ptradeType;

	/**
	 * orderPortion, orderPrice and orderOamount are set independently. The class never multiplies
	 * or sums them, so any relation between them must be kept by the caller.
	 */
	private BigDecimal orderPortion;

	private BigDecimal orderPrice;

	private String orderCurrency;

	private BigDecimal balanceopFee;

	/**
	 * balanceopFee and balanceopAmount are not derived from each other or from any order amount.
	 * Setting one leaves the other unchanged.
	 */
	private BigDecimal balanceopAmount;

	/**
	 * The java.util.Date getters return the stored reference itself. Calling setTime on a returned
	 * Date therefore changes this record's timestamp too, and a Date passed to a setter is shared
	 * with the caller.
	 */
	private Date gmtPaySubmit;

	private Date gmtPayout;

	private Date gmtPaid;

	private Date gmtCreate;

	private Date gmtModified;

	private String gmtModifiedby;

	private String memo;

	/**
	 * dataState is a boxed Integer with no range check, so null and any int value are accepted.
	 */
	private Integer dataState;

	private String appId;

	/**
	 * balanceopExtension is kept as one opaque String. No parsing or validation happens in this
	 * class.
	 */
	private String balanceopExtension;

	public Integer getBalanceopId() {
		return balanceopId;
	}

	public void setBalanceopId(Integer balanceopId) {
		this.balanceopId = balanceopId;
	}

	public String getBalanceopCode() {
		return balanceopCode;
	}

	public void setBalanceopCode(String balanceopCode) {
		// The null check comes before trim() so that a null argument stores null instead of
		// throwing. For example, " BO01 " is stored as "BO01", and null stays null.
		this.balanceopCode = balanceopCode == null ? null : balanceopCode.trim();
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode == null ? null : tenantCode.trim();
	}

	public String getPartnerCode() {
		return partnerCode;
	}

	public void setPartnerCode(String partnerCode) {
		this.partnerCode = partnerCode == null ? null : partnerCode.trim();
	}

	public String getMemberCode() {
		return memberCode;
	}

	public void setMemberCode(String memberCode) {
		// Trimming here means lookups that match on memberCode see "M01" whether the input was
		// "M01" or " M01 ".
		this.memberCode = memberCode == null ? null : memberCode.trim();
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName == null ? null : memberName.trim();
	}

	public String getMemberBcode() {
		return memberBcode;
	}

	public void setMemberBcode(String memberBcode) {
		this.memberBcode = memberBcode == null ? null : memberBcode.trim();
	}

	public String getMemberBname() {
		return memberBname;
	}

	public void setMemberBname(String memberBname) {
		this.memberBname = memberBname == null ? null : memberBname.trim();
	}

	public String getBalanceType() {
		return balanceType;
	}

	public void setBalanceType(String balanceType) {
		this.balanceType = balanceType == null ? null : balanceType.trim();
	}

	public String getBalanceBank() {
		return balanceBank;
	}

	public void setBalanceBank(String balanceBank) {
		this.balanceBank = balanceBank == null ? null : balanceBank.trim();
	}

	public String getBusinessDes1() {
		return businessDes1;
	}

	public void setBusinessDes1(String businessDes1) {
		this.businessDes1 = businessDes1 == null ? null : businessDes1.trim();
	}

	public String getBusinessDes3() {
		return businessDes3;
	}

	public void setBusinessDes3(String businessDes3) {
		this.businessDes3 = businessDes3 == null ? null : businessDes3.trim();
	}

	public String getBusinessDes2() {
		return businessDes2;
	}

	public void setBusinessDes2(String businessDes2) {
		this.businessDes2 = businessDes2 == null ? null : businessDes2.trim();
	}

	public String getBusinessDes() {
		return businessDes;
	}

	public void setBusinessDes(String businessDes) {
		this.businessDes = businessDes == null ? null : businessDes.trim();
	}

	public String getBusinessOrderno() {
		return businessOrderno;
	}

	public void setBusinessOrderno(String businessOrderno) {
		// businessOrderno and businessOrder are separate fields with separate trimming setters.
		// Neither is copied into the other.
		this.businessOrderno = businessOrderno == null ? null : businessOrderno.trim();
	}

	public String getBusinessOrder() {
		return businessOrder;
	}

	public void setBusinessOrder(String businessOrder) {
		this.businessOrder = businessOrder == null ? null : businessOrder.trim();
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType == null ? null : businessType.trim();
	}

	public String getRouterDir() {
		return routerDir;
	}

	public void setRouterDir(String routerDir) {
		// routerDir is only trimmed. No check limits it to particular values.
		this.routerDir = routerDir == null ? null : routerDir.trim();
	}

	public String getOpuserCode() {
		return opuserCode;
	}

	public void setOpuserCode(String opuserCode) {
		this.opuserCode = opuserCode == null ? null : opuserCode.trim();
	}

	public String getOpuserName() {
		return opuserName;
	}

	public void setOpuserName(String opuserName) {
		this.opuserName = opuserName == null ? null : opuserName.trim();
	}

	public String getPtradeType() {
		return ptradeType;
	}

	public void setPtradeType(String ptradeType) {
		this.ptradeType = ptradeType == null ? null : ptradeType.trim();
	}

	public BigDecimal getOrderOamount() {
		return orderOamount;
	}

	public void setOrderOamount(BigDecimal orderOamount) {
		this.orderOamount = orderOamount;
	}

	public BigDecimal getOrderPortion() {
		return orderPortion;
	}

	public void setOrderPortion(BigDecimal orderPortion) {
		this.orderPortion = orderPortion;
	}

	public BigDecimal getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(BigDecimal orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getOrderCurrency() {
		return orderCurrency;
	}

	public void setOrderCurrency(String orderCurrency) {
		// orderCurrency is trimmed but not upper-cased or validated, so "cny" and "CNY" are stored
		// as different values.
		this.orderCurrency = orderCurrency == null ? null : orderCurrency.trim();
	}

	public BigDecimal getBalanceopFee() {
		return balanceopFee;
	}

	public void setBalanceopFee(BigDecimal balanceopFee) {
		this.balanceopFee = balanceopFee;
	}

	public BigDecimal getBalanceopAmount() {
		return balanceopAmount;
	}

	public void setBalanceopAmount(BigDecimal balanceopAmount) {
		this.balanceopAmount = balanceopAmount;
	}

	public Date getGmtPaySubmit() {
		return gmtPaySubmit;
	}

	public void setGmtPaySubmit(Date gmtPaySubmit) {
		this.gmtPaySubmit = gmtPaySubmit;
	}

	public Date getGmtPayout() {
		return gmtPayout;
	}

	public void setGmtPayout(Date gmtPayout) {
		this.gmtPayout = gmtPayout;
	}

	public Date getGmtPaid() {
		return gmtPaid;
	}

	public void setGmtPaid(Date gmtPaid) {
		this.gmtPaid = gmtPaid;
	}

	public Date getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(Date gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public Date getGmtModified() {
		return gmtModified;
	}

	public void setGmtModified(Date gmtModified) {
		this.gmtModified = gmtModified;
	}

	public String getGmtModifiedby() {
		return gmtModifiedby;
	}

	public void setGmtModifiedby(String gmtModifiedby) {
		// Unlike the neighbouring String setters, this stores gmtModifiedby without trimming.
		this.gmtModifiedby = gmtModifiedby;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		// memo is trimmed on both ends. A memo consisting only of spaces becomes a zero-length
		// string, not null.
		this.memo = memo == null ? null : memo.trim();
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		// appId uses the same null-safe trim as the other identifier setters.
		this.appId = appId == null ? null : appId.trim();
	}

	public String getBalanceopExtension() {
		return balanceopExtension;
	}

	public void setBalanceopExtension(String balanceopExtension) {
		// Only outer whitespace is removed, so any inner content of the extension string is kept
		// as passed.
		this.balanceopExtension = balanceopExtension == null ? null : balanceopExtension.trim();
	}

	public Byte getSettleType() {
		// The getter returns the boxed Byte, which may be null. A caller assigning it to a
		// primitive byte must handle that case first.
		return settleType;
	}

	public void setSettleType(Byte settleType) {
		// Byte limits the stored value to the range -128 to 127, and null is accepted.
		this.settleType = settleType;
	}
}
