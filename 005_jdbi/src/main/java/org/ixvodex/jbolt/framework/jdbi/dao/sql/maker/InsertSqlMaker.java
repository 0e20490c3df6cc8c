/*
 * Declares builders of INSERT statements as Sql objects from one entity, a column-value map, or a
 * list for batch insert, each with an SqlFilter.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.maker;

import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.jdbi.dao.entity.Entity;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.Sql;
import org.ixvodex.jbolt.framework.jdbi.dao.tools.SqlFilter;

public interface InsertSqlMaker<T extends Entity> {

	Sql makeInsert(T entity, SqlFilter filter);

	Sql makeInsert(Map<String, Object> data, SqlFilter filter);

	Sql makeBatchInsert(List<T> entities, SqlFilter filter);
}
