/*
 * Paging code can give the copy its own page size, for example one extra row to see whether
 * another page exists, while setRecords and nextPage also write to the caller's pager.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.pager;

import java.util.List;

/**
 * A working copy of the caller's cursor pager. Its page size may change alone, while the records
 * and the next cursor are handed back to the caller's pager as well.
 */
public class ClonedCursorPager<T> extends CursorPager<T> {
	private final CursorPager<T> source;

	private ClonedCursorPager(CursorPager<T> source) {
		super(source.getPageSize(), source.getFields().toArray(new CursorPagerField[0]));
		this.source = source;
		tableAlias(source.getTableAlias());
		// super.nextPage sets only the copy's cursor, since the overriding nextPage would also
		// write the same value back into source.
		super.nextPage(source.getNextPageCursor());
	}

	public static <T> ClonedCursorPager<T> clone(CursorPager<T> source) {
		return new ClonedCursorPager<>(source);
	}

	public CursorPager<T> getSource() {
		return source;
	}

	@Override
	public void setRecords(List<T> records) {
		super.setRecords(records);
		source.setRecords(records);
	}

	@Override
	public void nextPage(String cursor) {
		super.nextPage(cursor);
		source.nextPage(cursor);
	}
}
