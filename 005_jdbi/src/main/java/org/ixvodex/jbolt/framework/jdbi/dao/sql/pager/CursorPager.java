/*
 * Holds a fixed, ordered list of cursor fields, an optional table alias and one cursor string that
 * is both input and output: nextPage sets it before a query, and the paging code overwrites it
 * afterwards.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.pager;

import java.util.List;

import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.jdbi.exception.DaoException;

/**
 * 游标分页器 (keyset paging over the cursor fields)
 * <p>
 * Before a query the cursor is the position the page starts after (null: from the start); after
 * it, the position of the next page (null: no more pages). A client resumes with a new pager and
 * nextPage(cursor).
 */
public class CursorPager<T> extends Pager<T> {
	private final List<CursorPagerField> fields;

	private String tableAlias;

	private String nextPageCursor;

	public CursorPager(int pageSize, CursorPagerField... fields) {
		super(pageSize);
		// A null or empty field list is refused, because keyset paging needs at least one ordered
		// column.
		if (null == fields || fields.length == 0) {
			throw new DaoException("Cursor pager needs at least one field.");
		}
		// List.of copies the array into an unmodifiable list, so later changes to the caller's
		// array do not reach it.
		this.fields = List.of(fields);
	}

	public CursorPager<T> tableAlias(String alias) {
		this.tableAlias = alias;
		return this;
	}

	public String getTableAlias() {
		return tableAlias;
	}

	public List<CursorPagerField> getFields() {
		return fields;
	}

	public String getNextPageCursor() {
		return nextPageCursor;
	}

	public void nextPage(String cursor) {
		this.nextPageCursor = cursor;
	}

	public boolean hasNextCursorData() {
		return Ss.isNotBlank(nextPageCursor);
	}
}
