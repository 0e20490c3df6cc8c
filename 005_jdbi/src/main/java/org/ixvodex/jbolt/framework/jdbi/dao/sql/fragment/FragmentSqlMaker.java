/*
 * Gives static entry points that turn fragments into SQL, mostly by delegating to each fragment's
 * toSql. The isEmpty overloads count null as empty. It also builds keyset conditions and ORDER BY
 * text for cursor paging from a CursorPager. Bind values are put into the caller's map.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

import java.util.Map;

import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.Sql;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.CursorPager;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.CursorPagerField;
import org.ixvodex.jbolt.framework.jdbi.dao.tools.Generator;
import org.ixvodex.jbolt.framework.jdbi.exception.FieldNotFoundException;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;
import org.ixvodex.jbolt.framework.jdbi.meta.FieldMeta;

public class FragmentSqlMaker {

    /**
     * Null-tolerant, so callers can test an optional fragment without a separate null check.
     */
    public static boolean isEmpty(SqlFragment fragment) {
        return null == fragment || fragment.isEmpty();
    }

    public static boolean isNotEmpty(SqlFragment fragment) {
        return !isEmpty(fragment);
    }

    public static boolean isEmpty(SqlSelectFragment fragment) {
        return null == fragment || fragment.isEmpty();
    }

    public static boolean isNotEmpty(SqlSelectFragment fragment) {
        return !isEmpty(fragment);
    }

    public static boolean isEmpty(SqlWhereFragment fragment) {
        return null == fragment || fragment.isEmpty();
    }

    public static boolean isNotEmpty(SqlWhereFragment fragment) {
        return !isEmpty(fragment);
    }

    public static boolean isEmpty(SqlGroupByFragment fragment) {
        return null == fragment || fragment.isEmpty();
    }

    public static boolean isNotEmpty(SqlGroupByFragment fragment) {
        return !isEmpty(fragment);
    }

    public static boolean isEmpty(SqlOrderByFragment fragment) {
        return null == fragment || fragment.isEmpty();
    }

    public static boolean isNotEmpty(SqlOrderByFragment fragment) {
        return !isEmpty(fragment);
    }

    public static String make(EntityMeta<?> entityMeta,
            SqlFragment fragment,
            Map<String, Object> bindData,
            SqlDialect dialect,
            boolean withWhereKeyword) {
        return fragment.toSql(entityMeta, bindData, dialect, withWhereKeyword);
    }

    public static String makeSelectFields(EntityMeta<?> entityMeta, SqlSelectFragment selectFragment, SqlDialect dialect) {
        // Select fields are rendered with a null bindData, so a select fragment cannot bind
        // values.
        return selectFragment.toSql(entityMeta, null, dialect, false);
    }

    public static String makeWhere(EntityMeta<?> entityMeta, SqlWhereFragment whereFragment, Map<String, Object> bindData, SqlDialect dialect, boolean withKeyword) {
        return whereFragment.toSql(entityMeta, bindData, dialect, withKeyword);
    }

    public static String makeStatic(SqlStaticFragment fragment) {
        // A static fragment is rendered with no metadata, bind map or dialect.
        return fragment.toSql(null, null, null, false);
    }

    public static String makeGroupBy(EntityMeta<?> entityMeta, SqlGroupByFragment groupByFragment, Map<String, Object> bindData, SqlDialect dialect, boolean withKeyword) {
        return groupByFragment.toSql(entityMeta, bindData, dialect, withKeyword);
    }

    public static String makeOrderBy(EntityMeta<?> entityMeta, SqlOrderByFragment orderByFragment, Map<String, Object> bindData, SqlDialect dialect, boolean withKeyword) {
        return orderByFragment.toSql(entityMeta, bindData, dialect, withKeyword);
    }

    public static String makeJoinExportColumns(SqlJoinFragment joinFragment) {
        return joinFragment.toColumnsSql();
    }

    public static String makeJoin(EntityMeta<?> entityMeta, SqlJoinFragment joinFragment, Map<String, Object> bindData, SqlDialect dialect) {
        return joinFragment.toSql(entityMeta, bindData, dialect, false);
    }

    /**
     * 生成游标分页查询条件SQL
     *
     * @param entityMeta 实体元数据
     * @param pager      分页器
     * @param bindData   绑定数据
     * @param alias      表别名
     * @return 游标分页查询条件SQL
     */
    public static String makeCursorPagingConditions(EntityMeta<?> entityMeta, CursorPager<?> pager,
            Map<String, Object> bindData, String alias) {
        // With no next cursor (the first page) there is no condition, and the caller gets an empty
        // string.
        if (!pager.hasNextCursorData()) {
            return "";
        }
        StringBuilder cndSql = new StringBuilder();
        // The equalities of the fields before the current one, e.g. "a=:a AND b=:b".
        StringBuilder equalsSql = new StringBuilder();
        boolean firstCnd = true;

        // The decoded cursor is looked up by each field's string id, not by its name.
        Map<String, Object> pagerConditionData = Generator.decodePagingNextCursor(pager.getNextPageCursor());
        for (CursorPagerField condition : pager.getFields()) {
            String curFieldName = condition.getField();

            FieldMeta fieldMeta = entityMeta.findField(curFieldName);
            Object value = pagerConditionData.get(fieldMeta.getStringId());
            // Each cursor field needs a value, since it is used in both a comparison and the
            // equalities of the later fields.
            if (null == value) {
                throw new org.ixvodex.jbolt.framework.jdbi.exception.SQLException("Cursor field value can't be null. [column={}]", fieldMeta.getColumnName());
            }

            String curColumnName = (Ss.isBlank(alias) ? "" : (alias + ".")) + fieldMeta.getColumnName();
            curFieldName = (Ss.isBlank(alias) ? "" : (alias + ".")) + curFieldName;

            // One bind key per field serves both its comparison and its later equalities, so each
            // value is bound once.
            String bindKey = Generator.generateBindKey(bindData, curFieldName);
            // The prefix of earlier equalities is copied before the current field is added to
            // equalsSql, so a field's branch never contains its own equality; for fields a (>) and
            // b (<) this gives "a>:a OR (a=:a AND b<:b)".
            if (!firstCnd) {
                cndSql.append(" OR (").append(equalsSql).append(" AND ");
                equalsSql.append(" AND ");
            }
            // Keyset form: a field's condition holds where the fields before it equal the cursor,
            // e.g. "(a>:a OR (a=:a AND b<:b))". The operator text carries its own spacing. For
            // example, alias "t", field createTime (column create_time) and "<" give
            // "t.create_time<:" plus the key.
            cndSql.append(curColumnName).append(condition.getOperator()).append(":").append(bindKey).append(firstCnd ? "" : ")");
            equalsSql.append(curColumnName).append("=:").append(bindKey);
            bindData.put(bindKey, value);
            firstCnd = false;
        }
        // Outer parentheses are added only for two or more fields, keeping the OR chain together
        // when the caller joins it with AND; a single field stays bare.
        return pager.getFields().size() > 1 ? "(" + cndSql + ")" : cndSql.toString();
    }

    /**
     * 生成游标分页排序查询条件SQL
     * 如: date1 DESC,id DESC
     *
     * @param entityMeta 实体元数据
     * @param pager      分页器
     * @return 游标分页排序查询条件SQL
     */
    public static String makeCursorPagingOrderBys(EntityMeta<?> entityMeta, CursorPager<?> pager) {
        // Follows the pager's field order, which must match the order used for the cursor
        // conditions; each entry is column, space, sort type and a comma.
        StringBuilder orderBySql = new StringBuilder();
        for (CursorPagerField condition : pager.getFields()) {
            FieldMeta fieldMeta = entityMeta.findField(condition.getField());
            if (null == fieldMeta) {
                throw new FieldNotFoundException(entityMeta, condition.getField());
            }
            // Uses the pager's own table alias here, while the conditions method takes the alias
            // as a parameter.
            if (Ss.isNotBlank(pager.getTableAlias())) {
                orderBySql.append(pager.getTableAlias()).append(".");
            }
            orderBySql.append(fieldMeta.getColumnName()).append(" ").append(condition.getSortType()).append(",");
        }
        // Drops the trailing comma; with no fields the result is an empty string.
        if (!orderBySql.isEmpty()) {
            orderBySql.deleteCharAt(orderBySql.length() - 1);
        }
        return orderBySql.toString();
    }

    /**
     * Writes into the given Sql object instead of returning text.
     */
    public static void make(EntityMeta<?> entityMeta,
            SqlFragment fragment,
            SqlDialect dialect,
            Sql sql) {
        fragment.toSql(entityMeta, dialect, sql);
    }

}
