/*
 * Mutable bean for one summary detail line, which DaOpsumListService save and update send under
 * the key daOpsumListDomain. It shares the opsumCode, opsumDate, opsumDimname and tenantCode field
 * names with DaOpsumReDomain, and adds a set type and name and a numeric value. Every field stays
 * null until set.
 */
package cn.com.qj.bff.domain.da;

import java.math.BigDecimal;

public class DaOpsumListDomain {
	private Integer opsumListId;
	private String opsumCode;
	/**
	 * A string rather than a Date, so no date pattern is applied in this class.
	 */
	private String opsumDate;
	private String opsetType;
	private String opsetName;
	/**
	 * BigDecimal, so summed values keep their exact decimal scale.
	 */
	private BigDecimal opsumListNum;
	private String opsumDimname;
	private String tenantCode;

	public Integer getOpsumListId() {
		return opsumListId;
	}
	public void setOpsumListId(Integer opsumListId) {
		this.opsumListId = opsumListId;
	}
	public String getOpsumCode() {
		return opsumCode;
	}
	public void setOpsumCode(String opsumCode) {
		this.opsumCode = opsumCode;
	}
	public String getOpsumDate() {
		return opsumDate;
	}
	public void setOpsumDate(String opsumDate) {
		this.opsumDate = opsumDate;
	}
	public String getOpsetType() {
		return opsetType;
	}
	public void setOpsetType(String opsetType) {
		this.opsetType = opsetType;
	}
	public String getOpsetName() {
		return opsetName;
	}
	public void setOpsetName(String opsetName) {
		this.opsetName = opsetName;
	}
	public BigDecimal getOpsumListNum() {
		return opsumListNum;
	}
	public void setOpsumListNum(BigDecimal opsumListNum) {
		this.opsumListNum = opsumListNum;
	}
	public String getOpsumDimname() {
		return opsumDimname;
	}
	public void setOpsumDimname(String opsumDimname) {
		this.opsumDimname = opsumDimname;
	}
	public String getTenantCode() {
		return tenantCode;
	}
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
