/*
 * Pairs a field or column name with a sort direction, and asc and desc build the two usual cases.
 * getOperator picks the comparison for rows after a cursor value: DESC gives "<", and any other
 * sort type, null included, gives ">".
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.pager;

import org.ixvodex.jbolt.framework.jdbi.SortType;

/**
 * 游标分页字段: a field or column name with its sort type.
 */
public class CursorPagerField {
	private final String field;

	private final SortType sortType;

	public CursorPagerField(String field, SortType sortType) {
		this.field = field;
		this.sortType = sortType;
	}

	public static CursorPagerField asc(String field) {
		return new CursorPagerField(field, SortType.ASC);
	}

	public static CursorPagerField desc(String field) {
		return new CursorPagerField(field, SortType.DESC);
	}

	public String getField() {
		return field;
	}

	public SortType getSortType() {
		return sortType;
	}

	/**
	 * The next page lies after the cursor: above it ascending, below it descending.
	 */
	public String getOperator() {
		return sortType == SortType.DESC ? "<" : ">";
	}
}
