/*
 * Collects the parts of a query (select list, joins, WHERE, GROUP BY and ORDER BY) into one
 * builder that owns each part and is passed to each as its parent. The convenience methods forward
 * to the matching part and return that part, so calls chain on it rather than on this object.
 * alias() passes a table alias down to the select, where, group-by and order-by parts. Rendering
 * walks WHERE, then GROUP BY, then ORDER BY. It either joins them into one string or adds each one
 * as a separate item of a Sql object whose bindings map gathers the bound values.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.jdbi.SortType;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.ItemType;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.JoinType;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.Sql;
import org.ixvodex.jbolt.framework.jdbi.dao.tools.Generator;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;

public class SqlFragment extends Fragment {
    /**
     * Guards only the lazy creation of the select part in select(boolean).
     */
    private final Object LOCK = new Object();
    /**
     * Volatile so the unlocked null check in select(boolean) sees a fragment fully built by
     * another thread.
     */
    volatile SqlSelectFragment selectFragment;
    final SqlWhereFragment whereFragment = new SqlWhereFragment(this);
    final SqlGroupByFragment groupByFragment = new SqlGroupByFragment(this);
    final SqlOrderByFragment orderByFragment = new SqlOrderByFragment(this);
    /**
     * Joins are kept in the order they were added; each call to join() adds a new entry, even for
     * the same table.
     */
    final List<SqlJoinFragment> joinFragments = new ArrayList<>();

    public static SqlFragment fragment() {
        return new SqlFragment();
    }

    public SqlFragment() {
        super(null);
    }

    /**
     * Creates the select part on first use with double-checked locking. The flag only counts on
     * that first call: later calls return the existing fragment and ignore their argument, so
     * select(false) after select() still matches names by metadata.
     */
    public SqlSelectFragment select(boolean autoMatchColumnNameByMeta) {
        if (null == selectFragment) {
            synchronized (LOCK) {
                if (null == selectFragment) {
                    selectFragment = new SqlSelectFragment(this, autoMatchColumnNameByMeta);
                }
            }
        }

        return selectFragment;
    }

    /**
     * Copies the alias into the parts that exist now. A select fragment created later does not get
     * it, so select() must come before alias() for the select list to be qualified. Join fragments
     * keep their own aliases.
     */
    @Override
    public SqlFragment alias(String alias) {
        this.alias = alias;
        if (null != selectFragment) {
            selectFragment.alias(alias);
        }

        whereFragment.alias(alias);
        groupByFragment.alias(alias);
        orderByFragment.alias(alias);
        return this;
    }

    public SqlSelectFragment select() {
        return select(true);
    }

    /**
     * True only when select() was called and at least one field was added.
     */
    public boolean hasSelectFragment() {
        return null != selectFragment && !selectFragment.isEmpty();
    }

    /**
     * Each call builds a new join fragment parented to this one, records it, and returns it so
     * on() and export() can be chained onto it.
     */
    public SqlJoinFragment join(JoinType type, String tableName, String alias) {
        SqlJoinFragment fragment = new SqlJoinFragment(this);
        fragment.join(type, tableName, alias);
        joinFragments.add(fragment);

        return fragment;
    }

    /**
     * Only the table name is taken from the class. This path uses the String overload, so the join
     * fragment's own entity metadata stays null, and its exported names are used as written
     * instead of being mapped to columns.
     */
    public SqlJoinFragment join(JoinType type, Class<?> entityClass, String alias) {
        return join(type, Generator.fetchTableName(entityClass), alias);
    }

    public SqlJoinFragment innerJoin(String tableName, String alias) {
        return join(JoinType.INNER, tableName, alias);
    }

    public SqlJoinFragment leftJoin(String tableName, String alias) {
        return join(JoinType.LEFT, tableName, alias);
    }

    public SqlJoinFragment rightJoin(String tableName, String alias) {
        return join(JoinType.RIGHT, tableName, alias);
    }

    public SqlJoinFragment innerJoin(Class<?> entityClass, String alias) {
        return join(JoinType.INNER, Generator.fetchTableName(entityClass), alias);
    }

    public SqlJoinFragment leftJoin(Class<?> entityClass, String alias) {
        return join(JoinType.LEFT, Generator.fetchTableName(entityClass), alias);
    }

    public SqlJoinFragment rightJoin(Class<?> entityClass, String alias) {
        return join(JoinType.RIGHT, Generator.fetchTableName(entityClass), alias);
    }

    /**
     * ANDs the given condition fragment into this builder's single where fragment instead of
     * replacing it.
     */
    public SqlWhereFragment where(SqlWhereFragment whereFragment) {
        return where().and(whereFragment);
    }

    /**
     * 获取where片段
     *
     * @return SqlWhereFragment实例
     */
    public SqlWhereFragment where() {
        return whereFragment;
    }

    /**
     * Every where(...) overload appends an AND term to the same where fragment, so repeated calls
     * narrow the condition.
     */
    public SqlWhereFragment where(String fieldOrColumnNames, CndOperator operator, Object value) {
        return where().and(fieldOrColumnNames, operator, value);
    }

    public SqlWhereFragment where(String fieldOrColumnNames, CndOperator operator, SqlStaticFragment value) {
        return where().and(fieldOrColumnNames, operator, value);
    }

    public SqlWhereFragment where(String fieldOrColumnNames, String operator, Object value) {
        return where().and(fieldOrColumnNames, operator, value);
    }

    public SqlWhereFragment where(String fieldOrColumnNames, String operator, SqlStaticFragment value) {
        return where().and(fieldOrColumnNames, operator, value);
    }

    public SqlWhereFragment whereIsNull(String fieldOrColumnNames) {
        // The value is null because IS_NULL and IS_NOT_NULL take no operand.
        return where(fieldOrColumnNames, CndOperator.IS_NULL, null);
    }

    public SqlWhereFragment whereIsNotNull(String fieldOrColumnNames) {
        return where(fieldOrColumnNames, CndOperator.IS_NOT_NULL, null);
    }

    public SqlWhereFragment whereEquals(String fieldOrColumnNames, Object value) {
        return where(fieldOrColumnNames, CndOperator.EQ, value);
    }

    public SqlWhereFragment whereEquals(String fieldOrColumnNames, SqlStaticFragment value) {
        return where(fieldOrColumnNames, CndOperator.EQ, value);
    }

    public SqlWhereFragment whereNotEquals(String fieldOrColumnNames, Object value) {
        return where(fieldOrColumnNames, CndOperator.NEQ, value);
    }

    public SqlWhereFragment whereNotEquals(String fieldOrColumnNames, SqlStaticFragment value) {
        return where(fieldOrColumnNames, CndOperator.NEQ, value);
    }

    public boolean hasWhereFragment() {
        return null != whereFragment && !whereFragment.isEmpty();
    }

    public SqlOrderByFragment orderBy() {
        return orderByFragment;
    }

    /**
     * Copies the other fragment's items into this one after any existing items. The OrderItem
     * objects are shared, not cloned, so a setter called on one shows in both. The other
     * fragment's alias is not copied.
     */
    public SqlOrderByFragment orderBy(SqlOrderByFragment fragment) {
        orderByFragment.items.addAll(fragment.items);
        return orderByFragment;
    }

    public SqlOrderByFragment orderBy(String fieldOrColumnNames, SortType sortType) {
        return orderBy().orderBy(fieldOrColumnNames, sortType);
    }

    public SqlOrderByFragment orderBy(SqlStaticFragment fragment, SortType sortType) {
        return orderBy().orderBy(fragment, sortType);
    }

    /**
     * The names are added in the order given, each with ascending order.
     */
    public SqlOrderByFragment asc(String... fieldOrColumnNames) {
        return orderBy().asc(fieldOrColumnNames);
    }

    public SqlOrderByFragment asc(SqlStaticFragment fragment) {
        return orderBy().asc(fragment);
    }

    public SqlOrderByFragment desc(String... fieldOrColumnNames) {
        return orderBy().desc(fieldOrColumnNames);
    }

    public SqlOrderByFragment desc(SqlStaticFragment fragment) {
        return orderBy().desc(fragment);
    }

    public boolean hasOrderByFragment() {
        return null != orderByFragment && !orderByFragment.isEmpty();
    }

    public SqlGroupByFragment groupBy() {
        return groupByFragment;
    }

    /**
     * Duplicates are dropped because group-by items are kept in an insertion-ordered set.
     */
    public SqlGroupByFragment groupBy(String... fieldOrColumnNames) {
        return groupBy().groupBy(fieldOrColumnNames);
    }

    public SqlGroupByFragment groupBy(SqlStaticFragment fragment) {
        return groupBy().groupBy(fragment);
    }

    public boolean hasGroupByFragment() {
        return null != groupByFragment && !groupByFragment.isEmpty();
    }

    /**
     * Returns the live list, so callers can add or remove joins directly.
     */
    public List<SqlJoinFragment> joins() {
        return joinFragments;
    }

    public boolean hasJoinFragment() {
        return !joinFragments.isEmpty();
    }

    /**
     * Select and join parts count toward non-emptiness even though neither toSql method below
     * renders them.
     */
    @Override
    boolean isEmpty() {
        return !hasSelectFragment() && !hasWhereFragment() && !hasOrderByFragment() && !hasGroupByFragment() && !hasJoinFragment();
    }

    /**
     * Only the where keyword depends on the flag; GROUP BY and ORDER BY always get their keywords
     * and a leading space. With no where condition and one group field the result therefore starts
     * with a space, as in " GROUP BY col".
     */
    @Override
    String toSql(EntityMeta<?> entityMeta, Map<String, Object> bindData, SqlDialect dialect, boolean withWhereKeyword) {
        if (isEmpty()) {
            return "";
        }
        StringBuilder sql = new StringBuilder();
        if (hasWhereFragment()) {
            sql.append(whereFragment.toSql(entityMeta, bindData, dialect, withWhereKeyword));
        }

        if (hasGroupByFragment()) {
            sql.append(" ").append(groupByFragment.toSql(entityMeta, bindData, dialect, true));
        }

        if (hasOrderByFragment()) {
            sql.append(" ").append(orderByFragment.toSql(entityMeta, bindData, dialect, true));
        }

        return sql.toString();
    }

    /**
     * Each part is rendered without its keyword and stored under its own item type. The where part
     * writes its values into sql.bindings(), so they land in the same map that the Sql object
     * holds.
     */
    public void toSql(EntityMeta<?> entityMeta, SqlDialect dialect, Sql sql) {
        if (isEmpty()) {
            return;
        }

        if (hasWhereFragment()) {
            sql.addItem(ItemType.WHERE, whereFragment.toSql(entityMeta, sql.bindings(), dialect, false));
        }

        if (hasGroupByFragment()) {
            sql.addItem(ItemType.GROUP_BY, groupByFragment.toSql(entityMeta, sql.bindings(), dialect, false));
        }

        if (hasOrderByFragment()) {
            sql.addItem(ItemType.ORDER_BY, orderByFragment.toSql(entityMeta, sql.bindings(), dialect, false));
        }
    }
}
