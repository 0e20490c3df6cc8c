/*
 * Describes an offset page request and, when autoCount is on, carries the total back from the DAO.
 * The two-argument constructor turns counting on.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.pager;

import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 普通分页器 (offset paging)
 * <p>
 * Page pageNumber (1-based) covers the rows from (pageNumber-1)*pageSize on. With autoCount the
 * DAO fills in the total record count, which is -1 until then.
 */
public class SimplePager<T> extends Pager<T> {
	private final int pageNumber;

	private final boolean autoCount;

	private int totalRecordCount = -1;

	public SimplePager(int pageNumber, int pageSize) {
		this(pageNumber, pageSize, true);
	}

	public SimplePager(int pageNumber, int pageSize, boolean autoCount) {
		super(pageSize);
		// Both values must be at least 1. For example, page 3 of size 20 starts at offset (3-1)*20
		// = 40, while page 0 would give a negative offset.
		if (pageNumber < 1 || pageSize < 1) {
			throw new IllegalArgumentException(Ss.format("Page number and page size must be at least 1. [pageNumber={}, pageSize={}]", pageNumber, pageSize));
		}
		this.pageNumber = pageNumber;
		this.autoCount = autoCount;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public boolean isAutoCount() {
		return autoCount;
	}

	public int getTotalRecordCount() {
		return totalRecordCount;
	}

	public void setTotalRecordCount(int totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}
}
