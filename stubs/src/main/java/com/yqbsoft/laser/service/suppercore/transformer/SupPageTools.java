/*
 * Stand-in for the vendor framework's paging figures (com.yqbsoft.laser), which no registry serves.
 */
package com.yqbsoft.laser.service.suppercore.transformer;

public class SupPageTools {

	private int recordCount;

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
}
