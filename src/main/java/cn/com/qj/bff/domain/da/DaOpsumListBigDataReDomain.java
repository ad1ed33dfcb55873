/*
 * Row type for DaOpsumListService.querySimpleOpsumListPage, holding one date string and a summed
 * BigDecimal value.
 */
package cn.com.qj.bff.domain.da;

import java.math.BigDecimal;

public class DaOpsumListBigDataReDomain {
	/**
	 * Kept as text, so its format is whatever the reply carries.
	 */
	private String opsumDate;
	private BigDecimal opsumListNum;

	public String getOpsumDate() {
		return opsumDate;
	}
	public void setOpsumDate(String opsumDate) {
		this.opsumDate = opsumDate;
	}
	public BigDecimal getOpsumListNum() {
		return opsumListNum;
	}
	public void setOpsumListNum(BigDecimal opsumListNum) {
		this.opsumListNum = opsumListNum;
	}
}
