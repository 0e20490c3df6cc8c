/*
 * Declares builders of DELETE statements as Sql objects, selecting rows by entity, column map,
 * where fragment or primary key values.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.maker;

import java.util.Map;

import org.ixvodex.jbolt.framework.jdbi.dao.sql.Sql;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlWhereFragment;

public interface DeleteSqlMaker<T> {

	Sql makeDelete(T entity);

	Sql makeDelete(Map<String, Object> data);

	Sql makeDelete(SqlWhereFragment where);

	Sql makeDeleteByPrimaryKeys(Object... primaryKeys);
}
