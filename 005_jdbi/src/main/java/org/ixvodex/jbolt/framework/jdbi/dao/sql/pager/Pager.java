/*
 * Base for both pager kinds: the page size can still change after construction, and records stay
 * null until setRecords is called after a query.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.pager;

import java.util.List;

/**
 * 分页器
 * <p>
 * Holds the page size and, after a query, the records of the page.
 */
public abstract class Pager<T> {
	private int pageSize;

	private List<T> records;

	protected Pager(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public List<T> getRecords() {
		return records;
	}

	/**
	 * The list instance is kept as given, so removing from it changes the caller's list too.
	 */
	public void setRecords(List<T> records) {
		this.records = records;
	}
}
