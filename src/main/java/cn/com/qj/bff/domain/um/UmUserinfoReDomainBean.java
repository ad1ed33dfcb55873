/*
 * Serializable user-info data holder that extends UmUserinfoDomainBean with creation and
 * modification times, a memo, a data state, several BigDecimal amounts, department and position
 * names and codes, a student number, a map of VdFaccountInfo keyed by string, a logo string and a
 * link to another bean of its own type. Every member after the fields is a plain getter or setter
 * with no checks, defaults or copying, so each field stays null until it is set. The department
 * name and code accessors override the parent's, so for these two values only this class's fields
 * are read and written.
 */
package cn.com.qj.bff.domain.um;

import cn.com.qj.bff.domain.vd.VdFaccountInfo;

import com.yqbsoft.laser.service.esb.annotation.ColumnName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

public class UmUserinfoReDomainBean extends UmUserinfoDomainBean implements Serializable  {
	/**
	 * Fixed stream version for Java serialization; changing it makes instances serialized earlier
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -8563294376606646461L;
	
	
    /**
     * 创建时间
     */
	@ColumnName("创建时间")
	private Date gmtCreate;
    /**
     * 修改时间
     */
	@ColumnName("修改时间")
	private Date gmtModified;
    /**
     * 备注
     */
	@ColumnName("备注")
	private String memo;
    /**
     * 状态
     */
	@ColumnName("状态")
	private Integer dataState;
	
	/**
	 * The sum fields are BigDecimal, so values keep an exact decimal scale; each starts as null
	 * rather than zero, so code that adds to them must handle null first.
	 */
	private BigDecimal vdSum;
	private BigDecimal vdjifenSum;
	
	private String checkModifyAudit;
	private String checkRegisterAudit;
	private String userinfoLevelName;
	/**
	 * addToStr, reduceStr, balanceStr and startStr hold BigDecimal, the same type as addTo,
	 * reduce, balance and start, and their getters and setters pass the values through unchanged.
	 */
	private BigDecimal addToStr;
	private BigDecimal reduceStr;
	private BigDecimal addTo;
	private BigDecimal balance;
	private BigDecimal balanceStr;
	private BigDecimal start;
	private BigDecimal startStr;
	private String departName;
	private String departCode;
	private String positionName;
	private String positionCode;
	private String positionChildrenName;
	private String positionChildrenCode;
	private String stuDentNo;
	private BigDecimal reduce;
	
	/**
	 * The setter stores this map and the getter returns the same reference, so edits made through
	 * either side show in the bean. When the bean goes through Java serialization with a non-empty
	 * map, each VdFaccountInfo value must be Serializable or writeObject fails.
	 */
	private Map<String,VdFaccountInfo> vdFaccountInfoMap;
	private BigDecimal vdBasicSum;
	private BigDecimal vdFrozenSum;
	
	/**
	 * Refers to another bean of this same class, so beans can form a chain; Java serialization
	 * writes the whole referenced chain along with this bean and keeps shared references and
	 * cycles intact.
	 */
	private UmUserinfoReDomainBean userinfoParentDomain;
	
	private String userinfoLogo;
	
	public String getStuDentNo() {
		return stuDentNo;
	}
	public void setStuDentNo(String stuDentNo) {
		this.stuDentNo = stuDentNo;
	}
	/**
	 * Overrides the parent accessor without calling super, so reads and writes of the department
	 * name on this class use only the field declared here, and the same holds for the department
	 * code below.
	 */
	@Override
	public String getDepartName() {
		return departName;
	}
	@Override
	public void setDepartName(String departName) {
		this.departName = departName;
	}
	@Override
	public String getDepartCode() {
		return departCode;
	}
	@Override
	public void setDepartCode(String departCode) {
		this.departCode = departCode;
	}
	public String getPositionName() {
		return positionName;
	}
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
	public String getPositionCode() {
		return positionCode;
	}
	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}
	public String getPositionChildrenName() {
		return positionChildrenName;
	}
	public void setPositionChildrenName(String positionChildrenName) {
		this.positionChildrenName = positionChildrenName;
	}
	public String getPositionChildrenCode() {
		return positionChildrenCode;
	}
	public void setPositionChildrenCode(String positionChildrenCode) {
		this.positionChildrenCode = positionChildrenCode;
	}
	public String getUserinfoLevelName() {
		return userinfoLevelName;
	}
	public void setUserinfoLevelName(String userinfoLevelName) {
		this.userinfoLevelName = userinfoLevelName;
	}
	public BigDecimal getBalance() {
		return balance;
	}
	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}
	public BigDecimal getBalanceStr() {
		return balanceStr;
	}
	public void setBalanceStr(BigDecimal balanceStr) {
		this.balanceStr = balanceStr;
	}
	public BigDecimal getStart() {
		return start;
	}
	public void setStart(BigDecimal start) {
		this.start = start;
	}
	public BigDecimal getStartStr() {
		return startStr;
	}
	public void setStartStr(BigDecimal startStr) {
		this.startStr = startStr;
	}
	public BigDecimal getAddToStr() {
		return addToStr;
	}
	public void setAddToStr(BigDecimal addToStr) {
		this.addToStr = addToStr;
	}
	public BigDecimal getReduceStr() {
		return reduceStr;
	}
	public void setReduceStr(BigDecimal reduceStr) {
		this.reduceStr = reduceStr;
	}
	public BigDecimal getAddTo() {
		return addTo;
	}
	public void setAddTo(BigDecimal addTo) {
		this.addTo = addTo;
	}
	public BigDecimal getReduce() {
		return reduce;
	}
	public void setReduce(BigDecimal reduce) {
		this.reduce = reduce;
	}
	public String getCheckRegisterAudit() {
		return checkRegisterAudit;
	}
	public void setCheckRegisterAudit(String checkRegisterAudit) {
		this.checkRegisterAudit = checkRegisterAudit;
	}
	public String getCheckModifyAudit() {
		return checkModifyAudit;
	}
	public void setCheckModifyAudit(String checkModifyAudit) {
		this.checkModifyAudit = checkModifyAudit;
	}
	public BigDecimal getVdSum() {
		return vdSum;
	}
	public void setVdSum(BigDecimal vdSum) {
		this.vdSum = vdSum;
	}
	public Map<String, VdFaccountInfo> getVdFaccountInfoMap() {
		return vdFaccountInfoMap;
	}
	public void setVdFaccountInfoMap(Map<String, VdFaccountInfo> vdFaccountInfoMap) {
		this.vdFaccountInfoMap = vdFaccountInfoMap;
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
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public Integer getDataState() {
		return dataState;
	}
	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}
	public BigDecimal getVdBasicSum() {
		return vdBasicSum;
	}
	public void setVdBasicSum(BigDecimal vdBasicSum) {
		this.vdBasicSum = vdBasicSum;
	}
	public BigDecimal getVdFrozenSum() {
		return vdFrozenSum;
	}
	public void setVdFrozenSum(BigDecimal vdFrozenSum) {
		this.vdFrozenSum = vdFrozenSum;
	}
	public BigDecimal getVdjifenSum() {
		return vdjifenSum;
	}
	public void setVdjifenSum(BigDecimal vdjifenSum) {
		this.vdjifenSum = vdjifenSum;
	}
	public UmUserinfoReDomainBean getUserinfoParentDomain() {
		return userinfoParentDomain;
	}
	public void setUserinfoParentDomain(UmUserinfoReDomainBean userinfoParentDomain) {
		this.userinfoParentDomain = userinfoParentDomain;
	}
	public String getUserinfoLogo() {
		return userinfoLogo;
	}
	public void setUserinfoLogo(String userinfoLogo) {
		this.userinfoLogo = userinfoLogo;
	}
	
}
