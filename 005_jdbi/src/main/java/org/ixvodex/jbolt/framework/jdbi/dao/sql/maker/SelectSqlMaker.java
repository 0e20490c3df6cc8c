/*
 * Declares builders of SELECT statements as Sql objects: rows from an entity or fragment, a single
 * column, rows by primary keys, one row, and counts. Paging takes a Pager typed to the entity, or
 * to the column type for single-column selects.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.maker;

import org.ixvodex.jbolt.framework.jdbi.dao.entity.Entity;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.Sql;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlFragment;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.Pager;
import org.ixvodex.jbolt.framework.jdbi.dao.tools.SqlFilter;

public interface SelectSqlMaker<T extends Entity> {

	Sql makeSelect(T entity, Pager<T> pager, SqlFilter filter);

	<CT> Sql makeSelectSingleColumn(SqlFragment where, Pager<CT> pager, SqlFilter filter);

	Sql makeSelect(SqlFragment fragment, Pager<T> pager, SqlFilter filter);

	Sql makeSelectByPrimaryKeys(SqlFilter filter, Object... primaryKeys);

	Sql makeSelectOne(SqlFragment fragment, SqlFilter filter);

	Sql makeSelectCount(SqlFragment fragment);

	Sql makeSelectCountByPrimaryKeys(Object... primaryKeys);
}
