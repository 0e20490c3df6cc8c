/*
 * Declares builders of UPDATE statements as Sql objects. New values come from an entity or a
 * column map, and rows are chosen by a where fragment or by primary keys; a batch form takes a
 * list of entities.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.maker;

import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.jdbi.dao.entity.Entity;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.Sql;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlWhereFragment;
import org.ixvodex.jbolt.framework.jdbi.dao.tools.SqlFilter;

public interface UpdateSqlMaker<T extends Entity> {

	Sql makeUpdate(T entity, SqlWhereFragment where, SqlFilter filter);

	Sql makeUpdate(Map<String, Object> data, SqlWhereFragment where, SqlFilter filter);

	Sql makeUpdateByPrimaryKeys(T entity, SqlFilter filter, Object... primaryKeys);

	Sql makeUpdateByPrimaryKeys(Map<String, Object> data, SqlFilter filter, Object... primaryKeys);

	Sql makeBatchUpdate(List<T> entities, SqlFilter filter);
}
