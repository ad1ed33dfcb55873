/*
 * Stand-in for the vendor framework's page result (com.yqbsoft.laser), which no registry serves.
 */
package com.yqbsoft.laser.service.suppercore.transformer;

import java.util.List;

public class SupQueryResult<T> {

	private List<T> list;

	private long total;

	private SupPageTools pageTools;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public SupPageTools getPageTools() {
		return pageTools;
	}

	public void setPageTools(SupPageTools pageTools) {
		this.pageTools = pageTools;
	}
}
