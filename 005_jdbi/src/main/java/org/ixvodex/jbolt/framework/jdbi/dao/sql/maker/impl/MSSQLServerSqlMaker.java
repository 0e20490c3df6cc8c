/*
 * Builds SQL Server SELECT, COUNT, INSERT, UPDATE and DELETE statements for one entity type as Sql
 * item lists plus named bindings. Public methods pick the fields through EntityMeta and SqlFilter,
 * then hand off to shared builders: query for reads; insert, update and delete for writes; where
 * and keyWhere for conditions. Condition values go through value() and in(), which store each
 * value in the statement's bindings under a generated key and write :key into the text. The
 * constructor ties the maker to the entity's metadata by installing the bracket escaper and the
 * IN, CONTAINS and FULLTEXT renderers.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.maker.impl;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.jdbi.dao.entity.Entity;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.ItemType;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.Sql;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.CndOperator;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.FragmentSqlMaker;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlDialect;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlFragment;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlJoinFragment;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlStaticFragment;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlWhereFragment;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.maker.SqlMaker;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.CursorPager;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.Pager;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.SimplePager;
import org.ixvodex.jbolt.framework.jdbi.dao.tools.Generator;
import org.ixvodex.jbolt.framework.jdbi.dao.tools.SqlFilter;
import org.ixvodex.jbolt.framework.jdbi.exception.DaoException;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;
import org.ixvodex.jbolt.framework.jdbi.meta.FieldMeta;

/**
 * SQL Server (T-SQL) statement maker. Every value is bound as a parameter; only table and column
 * names, static fragments and TOP 1 are written into the text. Paging uses OFFSET ... FETCH, which
 * needs an ORDER BY.
 */
public class MSSQLServerSqlMaker<T extends Entity> extends SqlMaker<T> {

	/**
	 * SQL Server reserved keywords, escaped as [word] where used as a table or column name.
	 */
	private static final Set<String> KEYWORDS = Set.of("ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC",
			"AUTHORIZATION", "BACKUP", "BEGIN", "BETWEEN", "BREAK", "BROWSE", "BULK", "BY", "CASCADE", "CASE",
			"CHECK", "CHECKPOINT", "CLOSE", "CLUSTERED", "COALESCE", "COLLATE", "COLUMN", "COMMIT", "COMPUTE",
			"CONSTRAINT", "CONTAINS", "CONTAINSTABLE", "CONTINUE", "CONVERT", "CREATE", "CROSS", "CURRENT",
			"CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURRENT_USER", "CURSOR", "DATABASE", "DBCC",
			"DEALLOCATE", "DECLARE", "DEFAULT", "DELETE", "DENY", "DESC", "DISK", "DISTINCT", "DISTRIBUTED",
			"DOUBLE", "DROP", "DUMP", "ELSE", "END", "ERRLVL", "ESCAPE", "EXCEPT", "EXEC", "EXECUTE", "EXISTS",
			"EXIT", "EXTERNAL", "FETCH", "FILE", "FILLFACTOR", "FOR", "FOREIGN", "FREETEXT", "FREETEXTTABLE",
			"FROM", "FULL", "FUNCTION", "GOTO", "GRANT", "GROUP", "HAVING", "HOLDLOCK", "IDENTITY",
			"IDENTITY_INSERT", "IDENTITYCOL", "IF", "IN", "INDEX", "INNER", "INSERT", "INTERSECT", "INTO", "IS",
			"JOIN", "KEY", "KILL", "LEFT", "LIKE", "LINENO", "LOAD", "MERGE", "NATIONAL", "NOCHECK",
			"NONCLUSTERED", "NOT", "NULL", "NULLIF", "OF", "OFF", "OFFSETS", "ON", "OPEN", "OPENDATASOURCE",
			"OPENQUERY", "OPENROWSET", "OPENXML", "OPTION", "OR", "ORDER", "OUTER", "OVER", "PERCENT", "PIVOT",
			"PLAN", "PRECISION", "PRIMARY", "PRINT", "PROC", "PROCEDURE", "PUBLIC", "RAISERROR", "READ",
			"READTEXT", "RECONFIGURE", "REFERENCES", "REPLICATION", "RESTORE", "RESTRICT", "RETURN", "REVERT",
			"REVOKE", "RIGHT", "ROLLBACK", "ROWCOUNT", "ROWGUIDCOL", "RULE", "SAVE", "SCHEMA", "SECURITYAUDIT",
			"SELECT", "SEMANTICKEYPHRASETABLE", "SEMANTICSIMILARITYDETAILSTABLE", "SEMANTICSIMILARITYTABLE",
			"SESSION_USER", "SET", "SETUSER", "SHUTDOWN", "SOME", "STATISTICS", "SYSTEM_USER", "TABLE",
			"TABLESAMPLE", "TEXTSIZE", "THEN", "TO", "TOP", "TRAN", "TRANSACTION", "TRIGGER", "TRUNCATE",
			"TRY_CONVERT", "TSEQUAL", "UNION", "UNIQUE", "UNPIVOT", "UPDATE", "UPDATETEXT", "USE", "USER",
			"VALUES", "VARYING", "VIEW", "WAITFOR", "WHEN", "WHERE", "WHILE", "WITH", "WRITETEXT");

	/**
	 * Rendering through the dialect reaches this maker for these operators; every other operator
	 * keeps the dialect's own rendering.
	 */
	public MSSQLServerSqlMaker(EntityMeta<T> entityMeta) {
		super(entityMeta, new SqlDialect());
		// IN goes to in(); CONTAINS becomes CONTAINS(column, :key) and FULLTEXT becomes
		// FREETEXT(column, :key), with the value bound through value().
		dialect.delegateConditionOperator(CndOperator.IN, this::in)
				.delegateConditionOperator(CndOperator.CONTAINS,
						(meta, field, column, bindData, value) -> "CONTAINS(" + column + ", " + value(bindData, field, value) + ")")
				.delegateConditionOperator(CndOperator.FULLTEXT,
						(meta, field, column, bindData, value) -> "FREETEXT(" + column + ", " + value(bindData, field, value) + ")");
		// Sets the escaper on the given EntityMeta, so names it renders later get the bracket form
		// when they are keywords.
		entityMeta.setKeywordEscaper(this::wrapIfKeyword);
	}

	@Override
	protected boolean isKeyword(String word) {
		// Upper-casing makes the check case-insensitive: "order" and "Order" both match ORDER.
		return KEYWORDS.contains(word.toUpperCase());
	}

	@Override
	protected String wrapKeyword(String word) {
		// A closing bracket inside the word is doubled so it cannot end the quoted name: a]b
		// becomes [a]]b].
		return "[" + word.replace("]", "]]") + "]";
	}

	/* ****************************************** SELECT ****************************************** */

	@Override
	public Sql makeSelect(T entity, Pager<T> pager, SqlFilter filter) {
		// Query by example: every mapped field holding a value becomes an equals condition.
		SqlFragment fragment = Sql.fragment();
		// Only mapped fields are considered, and a field holding null is skipped, so this path
		// never produces an IS NULL condition.
		for (FieldMeta field : entityMeta.getFields()) {
			Object value = field.getValue(entity);
			if (field.isMapping() && null != value) {
				fragment.where().andEquals(field.getFieldName(), value);
			}
		}
		// Ordered, without TOP 1; ORDER BY appears only when a pager is given, since the fresh
		// fragment has no order of its own.
		return query(fragment, selectColumns(fragment, filter), false, pager, true);
	}

	@Override
	public <CT> Sql makeSelectSingleColumn(SqlFragment where, Pager<CT> pager, SqlFilter filter) {
		String column;
		// A select list on the where fragment is used as written; otherwise exactly one field must
		// be selectable.
		if (null != where && where.hasSelectFragment()) {
			column = FragmentSqlMaker.makeSelectFields(entityMeta, where.select(), dialect);
		} else {
			// Selectability is judged without an entity, from the filter alone.
			List<FieldMeta> fields = entityMeta.getFields().stream().filter(f -> f.isSelectable(null, filter)).toList();
			// Two selectable fields, for example, raise a DaoException reporting 2.
			if (fields.size() != 1) {
				throw new DaoException("Single column select needs exactly one column, but {} are selected.", fields.size());
			}
			// The column is prefixed with the where fragment's alias when it has one.
			column = qualify(null == where ? null : where.alias(), fields.get(0).getColumnName());
		}
		return query(where, column, false, pager, true);
	}

	@Override
	public Sql makeSelect(SqlFragment fragment, Pager<T> pager, SqlFilter filter) {
		return query(fragment, selectColumns(fragment, filter), false, pager, true);
	}

	@Override
	public Sql makeSelectByPrimaryKeys(SqlFilter filter, Object... primaryKeys) {
		SqlFragment fragment = Sql.fragment();
		keyWhere(fragment.where(), primaryKeys);
		// With no pager and no fragment order, query adds no ORDER BY even though ordered is true.
		return query(fragment, selectColumns(fragment, filter), false, null, true);
	}

	@Override
	public Sql makeSelectOne(SqlFragment fragment, SqlFilter filter) {
		// TOP 1 limits the read to one row.
		return query(fragment, selectColumns(fragment, filter), true, null, true);
	}

	/**
	 * ORDER BY is left out, as T-SQL rejects it here; a GROUP BY query is counted as a subquery.
	 */
	@Override
	public Sql makeSelectCount(SqlFragment fragment) {
		// Without GROUP BY the count is a plain COUNT(*), and ordered is false, so any ORDER BY in
		// the fragment is dropped.
		if (null == fragment || !fragment.hasGroupByFragment()) {
			return query(fragment, "COUNT(*)", false, null, false);
		}
		// Each group becomes one row holding the constant 1, and the outer statement counts those
		// rows: SELECT COUNT(*) FROM (SELECT 1 AS c FROM t ... GROUP BY x) g.
		Sql grouped = query(fragment, "1 AS c", false, null, false);
		// The inner statement's named parameters appear in the outer text, so its bindings are
		// copied onto the outer Sql.
		Sql sql = new Sql().binds(grouped.bindings());
		sql.addItem(ItemType.SELECT);
		sql.addItem(ItemType.SELECT_COLUMNS, "COUNT(*)");
		sql.addItem(ItemType.FROM);
		sql.addItem(ItemType.SELECT_TABLE, "(" + grouped + ") g");
		return sql;
	}

	@Override
	public Sql makeSelectCountByPrimaryKeys(Object... primaryKeys) {
		SqlFragment fragment = Sql.fragment();
		keyWhere(fragment.where(), primaryKeys);
		// Counting by key gives 1 when a row with those key values exists and 0 otherwise.
		return query(fragment, "COUNT(*)", false, null, false);
	}

	/* ****************************************** INSERT ****************************************** */

	@Override
	public Sql makeInsert(T entity, SqlFilter filter) {
		// Insertable fields are judged against this entity, so the column list can differ from one
		// entity to the next.
		List<FieldMeta> fields = entityMeta.getFields().stream().filter(f -> f.isInsertable(entity, filter)).toList();
		Sql sql = insert(fields);
		bindValues(sql, fields, entity);
		return sql;
	}

	@Override
	public Sql makeInsert(Map<String, Object> data, SqlFilter filter) {
		// Only fields whose key appears in the map, by field or column name, are inserted; a key
		// present with a null value is still included.
		List<FieldMeta> fields = entityMeta.getFields().stream()
				.filter(f -> isPresent(data, f) && f.isInsertable(data, filter)).toList();
		Sql sql = insert(fields);
		bindValues(sql, fields, data);
		return sql;
	}

	@Override
	public Sql makeBatchInsert(List<T> entities, SqlFilter filter) {
		// The column list comes from the first entity and is reused for every row; an empty list
		// fails at get(0) with IndexOutOfBoundsException.
		List<FieldMeta> fields = entityMeta.getFields().stream().filter(f -> f.isInsertable(entities.get(0), filter)).toList();
		Sql sql = insert(fields);
		for (T entity : entities) {
			// Each entity's values are bound under the same names, and addBatch closes that row
			// before the next entity binds.
			bindValues(sql, fields, entity);
			sql.batch().addBatch();
		}
		return sql;
	}

	/* ****************************************** UPDATE ****************************************** */

	@Override
	public Sql makeUpdate(T entity, SqlWhereFragment where, SqlFilter filter) {
		Sql sql = update(entityMeta.getFields().stream().filter(f -> f.isUpdatable(entity, filter)).toList(), entity);
		// An empty where falls back to the entity's own primary key values, so updating a whole
		// entity targets its row.
		return where(sql, FragmentSqlMaker.isEmpty(where) ? keyWhere(new SqlWhereFragment(), keyValues(entity)) : where);
	}

	@Override
	public Sql makeUpdate(Map<String, Object> data, SqlWhereFragment where, SqlFilter filter) {
		Sql sql = update(updatableFields(data, filter), data);
		// The map must hold every primary key when no where is given, else keyValues throws a
		// DaoException.
		return where(sql, FragmentSqlMaker.isEmpty(where) ? keyWhere(new SqlWhereFragment(), keyValues(data)) : where);
	}

	@Override
	public Sql makeUpdateByPrimaryKeys(T entity, SqlFilter filter, Object... primaryKeys) {
		Sql sql = update(entityMeta.getFields().stream().filter(f -> f.isUpdatable(entity, filter)).toList(), entity);
		return where(sql, keyWhere(new SqlWhereFragment(), primaryKeys));
	}

	@Override
	public Sql makeUpdateByPrimaryKeys(Map<String, Object> data, SqlFilter filter, Object... primaryKeys) {
		Sql sql = update(updatableFields(data, filter), data);
		return where(sql, keyWhere(new SqlWhereFragment(), primaryKeys));
	}

	/**
	 * The SET columns come from the first entity; each entity binds its values and keys as one row.
	 */
	@Override
	public Sql makeBatchUpdate(List<T> entities, SqlFilter filter) {
		List<FieldMeta> fields = entityMeta.getFields().stream().filter(f -> f.isUpdatable(entities.get(0), filter)).toList();
		// No data is passed here, so nothing is bound until the loop binds each entity in turn.
		Sql sql = update(fields, null);
		String where = null;
		for (T entity : entities) {
			bindValues(sql, fields, entity);
			where = FragmentSqlMaker.makeWhere(entityMeta, keyWhere(new SqlWhereFragment(), keyValues(entity)), sql.bindings(), dialect, false);
			sql.batch().addBatch();
		}
		// The WHERE text is added once, after the loop, because every row shares one statement
		// text.
		sql.addItem(ItemType.WHERE);
		sql.addItem(ItemType.WHERE_CONDITIONS, where);
		return sql;
	}

	/* ****************************************** DELETE ****************************************** */

	@Override
	public Sql makeDelete(T entity) {
		// Deletes the single row identified by the entity's key values, which are read from the
		// entity.
		return where(delete(), keyWhere(new SqlWhereFragment(), keyValues(entity)));
	}

	@Override
	public Sql makeDelete(Map<String, Object> data) {
		return where(delete(), keyWhere(new SqlWhereFragment(), keyValues(data)));
	}

	/**
	 * A null or empty where deletes every row.
	 */
	@Override
	public Sql makeDelete(SqlWhereFragment where) {
		return where(delete(), where);
	}

	@Override
	public Sql makeDeleteByPrimaryKeys(Object... primaryKeys) {
		// The number of values must match the number of key fields, else keyWhere throws.
		return where(delete(), keyWhere(new SqlWhereFragment(), primaryKeys));
	}

	/* ****************************************** Helpers ****************************************** */

	private String table() {
		// A table named after a keyword is bracketed, so order becomes [order].
		return wrapIfKeyword(entityMeta.getTableName());
	}

	private static String qualify(String alias, String column) {
		// A blank alias leaves the column bare; ("u", "name") gives u.name.
		return Ss.isBlank(alias) ? column : alias + "." + column;
	}

	/**
	 * The fragment's own select list, else the fields selectable under the filter (qualified with
	 * the fragment's alias) followed by the columns exported by its joins. A column named apart
	 * from its field is selected under the field name (member_name AS name), as rows are mapped by
	 * property name.
	 */
	private String selectColumns(SqlFragment fragment, SqlFilter filter) {
		if (null != fragment && fragment.hasSelectFragment()) {
			return FragmentSqlMaker.makeSelectFields(entityMeta, fragment.select(), dialect);
		}
		String alias = null == fragment ? null : fragment.alias();
		StringJoiner columns = new StringJoiner(",");
		// Selectability is judged without an entity, and each column is qualified with the
		// fragment's alias.
		entityMeta.getFields().stream().filter(f -> f.isSelectable(null, filter))
				.forEach(f -> columns.add(qualify(alias, f.getSelectColumn())));
		if (null != fragment) {
			for (SqlJoinFragment join : fragment.joins()) {
				String exports = FragmentSqlMaker.makeJoinExportColumns(join);
				// A join that exports nothing is skipped, so the list never gets an empty entry
				// between commas.
				if (Ss.isNotBlank(exports)) {
					columns.add(exports);
				}
			}
		}
		return columns.toString();
	}

	/**
	 * SELECT [TOP 1] columns FROM table [alias] [joins] [WHERE] [GROUP BY] [ORDER BY] [paging]. A
	 * cursor pager adds its conditions after the fragment's and its order before the fragment's; a
	 * simple pager orders by the fragment, else the id column, else (SELECT NULL).
	 */
	private Sql query(SqlFragment fragment, String columns, boolean top1, Pager<?> pager, boolean ordered) {
		Sql sql = new Sql();
		// TOP 1 is attached as a suffix of the SELECT keyword so it lands before the column list.
		sql.addItem(ItemType.SELECT, null, top1 ? " TOP 1" : null);
		sql.addItem(ItemType.SELECT_COLUMNS, columns);
		sql.addItem(ItemType.FROM);
		sql.addItem(ItemType.SELECT_TABLE, table());
		String alias = null == fragment ? null : fragment.alias();
		if (Ss.isNotBlank(alias)) {
			sql.addItem(ItemType.TABLE_ALIAS, alias);
		}
		if (null != fragment) {
			for (SqlJoinFragment join : fragment.joins()) {
				// Joins are rendered before the WHERE, so any values they bind enter the bindings
				// first.
				sql.addItem(ItemType.JOIN, FragmentSqlMaker.makeJoin(entityMeta, join, sql.bindings(), dialect));
			}
		}

		// Only a cursor pager contributes conditions and a leading order; any other pager just
		// pages.
		CursorPager<?> cursorPager = pager instanceof CursorPager<?> c ? c : null;
		String where = null == fragment ? "" : FragmentSqlMaker.makeWhere(entityMeta, fragment.where(), sql.bindings(), dialect, false);
		String cursorWhere = null == cursorPager ? ""
				: FragmentSqlMaker.makeCursorPagingConditions(entityMeta, cursorPager, sql.bindings(), cursorPager.getTableAlias());
		if (!where.isEmpty() || !cursorWhere.isEmpty()) {
			sql.addItem(ItemType.WHERE);
			if (!where.isEmpty()) {
				// When cursor conditions follow, the fragment's own conditions are parenthesised
				// so an OR inside them stays grouped: a=1 OR b=2 becomes (a=1 OR b=2).
				sql.addItem(ItemType.WHERE_CONDITIONS, cursorWhere.isEmpty() ? where : "(" + where + ")");
			}
			if (!cursorWhere.isEmpty()) {
				// The cursor conditions follow as a second condition item.
				sql.addItem(ItemType.WHERE_CONDITIONS, cursorWhere);
			}
		}

		if (null != fragment && fragment.hasGroupByFragment()) {
			sql.addItem(ItemType.GROUP_BY);
			sql.addItem(ItemType.GROUP_BY_COLUMNS, FragmentSqlMaker.makeGroupBy(entityMeta, fragment.groupBy(), sql.bindings(), dialect, false));
		}

		// Counts pass false here, so they never carry an ORDER BY.
		if (ordered) {
			List<String> orderBys = new ArrayList<>();
			if (null != cursorPager) {
				// The cursor order goes first, so the rows come out in the order the cursor
				// conditions expect.
				orderBys.add(FragmentSqlMaker.makeCursorPagingOrderBys(entityMeta, cursorPager));
			}
			if (null != fragment && fragment.hasOrderByFragment()) {
				orderBys.add(FragmentSqlMaker.makeOrderBy(entityMeta, fragment.orderBy(), sql.bindings(), dialect, false));
			}
			// OFFSET ... FETCH needs an ORDER BY, so a pager with no order falls back to the id
			// column, or to (SELECT NULL) when the entity has no id.
			if (null != pager && orderBys.isEmpty()) {
				orderBys.add(null != entityMeta.getIdField() ? qualify(alias, entityMeta.getIdField().getColumnName()) : "(SELECT NULL)");
			}
			if (!orderBys.isEmpty()) {
				sql.addItem(ItemType.ORDER_BY);
				orderBys.forEach(orderBy -> sql.addItem(ItemType.ORDER_BY_COLUMNS, orderBy));
			}
		}

		if (null != pager) {
			// A simple pager skips (page - 1) * size rows: page 3 of size 20 gives 40; other
			// pagers start at 0, the cursor conditions doing the skipping.
			int offset = pager instanceof SimplePager<?> simplePager ? (simplePager.getPageNumber() - 1) * pager.getPageSize() : 0;
			// Both keys are generated against the current bindings, so they do not overwrite
			// values already bound for conditions.
			String offsetKey = Generator.generateBindKey(sql.bindings(), "offset");
			sql.bind(offsetKey, offset);
			String limitKey = Generator.generateBindKey(sql.bindings(), "limit");
			sql.bind(limitKey, pager.getPageSize());
			// Written after any ORDER BY: OFFSET :offset ROWS FETCH NEXT :limit ROWS ONLY.
			sql.addItem(ItemType.PAGING, "OFFSET :" + offsetKey + " ROWS FETCH NEXT :" + limitKey + " ROWS ONLY");
		}
		return sql;
	}

	private Sql insert(List<FieldMeta> fields) {
		Sql sql = new Sql();
		sql.addItem(ItemType.INSERT_INTO);
		sql.addItem(ItemType.INSERT_TABLE, table());
		// Columns and bind names come from the same list, so VALUES lines up with the column
		// order.
		fields.forEach(f -> sql.addItem(ItemType.INSERT_COLUMNS, f.getColumnName()));
		sql.addItem(ItemType.VALUES);
		sql.addItem(ItemType.INSERT_VALUES, fields.stream().map(FieldMeta::getBindName).collect(Collectors.joining(",")));
		return sql;
	}

	/**
	 * UPDATE table SET col=:field,...; the values of data, when given, are bound under the field
	 * names before any WHERE is rendered.
	 */
	private Sql update(List<FieldMeta> fields, Object data) {
		Sql sql = new Sql();
		sql.addItem(ItemType.UPDATE);
		sql.addItem(ItemType.UPDATE_TABLE, table());
		sql.addItem(ItemType.SET);
		sql.addItem(ItemType.UPDATE_COLUMNS, fields.stream().map(f -> f.getColumnName() + "=" + f.getBindName()).collect(Collectors.joining(",")));
		// Batch updates pass null and bind each row themselves.
		if (null != data) {
			bindValues(sql, fields, data);
		}
		return sql;
	}

	private Sql delete() {
		Sql sql = new Sql();
		// " FROM" is attached as a suffix of DELETE, giving DELETE FROM table.
		sql.addItem(ItemType.DELETE, null, " FROM");
		sql.addItem(ItemType.DELETE_TABLE, table());
		return sql;
	}

	private Sql where(Sql sql, SqlWhereFragment where) {
		// A null or empty where adds no WHERE clause at all, so the statement covers every row.
		String conditions = FragmentSqlMaker.isEmpty(where) ? "" : FragmentSqlMaker.makeWhere(entityMeta, where, sql.bindings(), dialect, false);
		if (!conditions.isEmpty()) {
			sql.addItem(ItemType.WHERE);
			sql.addItem(ItemType.WHERE_CONDITIONS, conditions);
		}
		return sql;
	}

	private static void bindValues(Sql sql, List<FieldMeta> fields, Object data) {
		// Values are bound under the field name, read from an entity or a map through FieldMeta.
		fields.forEach(f -> sql.bind(f.getFieldName(), f.getValue(data)));
	}

	private static boolean isPresent(Map<String, Object> data, FieldMeta field) {
		// A map may key a value by field name or by column name, such as userName or user_name.
		return data.containsKey(field.getFieldName()) || data.containsKey(field.getColumnName());
	}

	private List<FieldMeta> updatableFields(Map<String, Object> data, SqlFilter filter) {
		// Only fields present in the map and updatable under the filter go into SET.
		return entityMeta.getFields().stream().filter(f -> isPresent(data, f) && f.isUpdatable(data, filter)).toList();
	}

	/**
	 * k1=:k1 AND k2=:k2 over the primary key fields in order, added to the given where.
	 */
	private SqlWhereFragment keyWhere(SqlWhereFragment where, Object... primaryKeys) {
		List<FieldMeta> keyFields = entityMeta.getPrimaryKeyFields();
		// No key fields means there is no way to target a row, so the build stops here.
		if (keyFields.isEmpty()) {
			throw new DaoException("Entity '{}' has no primary key.", entityMeta.getEntityType().getSimpleName());
		}
		// Two key fields given one value, for example, raise this DaoException with 2 and 1.
		if (primaryKeys.length != keyFields.size()) {
			throw new DaoException("Entity '{}' has {} primary key(s), but {} value(s) are given.",
					entityMeta.getEntityType().getSimpleName(), keyFields.size(), primaryKeys.length);
		}
		// Values pair with key fields by position, each joined to the where by AND equals.
		for (int i = 0; i < primaryKeys.length; i++) {
			where.andEquals(keyFields.get(i).getFieldName(), primaryKeys[i]);
		}
		return where;
	}

	private Object[] keyValues(T entity) {
		// Key values are read in key-field order; a null key value is passed on as it is.
		return entityMeta.getPrimaryKeyFields().stream().map(f -> f.getValue(entity)).toArray();
	}

	private Object[] keyValues(Map<String, Object> data) {
		return entityMeta.getPrimaryKeyFields().stream().map(f -> {
			// A missing key entry fails fast; a key present with a null value is accepted.
			if (!isPresent(data, f)) {
				throw new DaoException("Primary key '{}' is missing.", f.getFieldName());
			}
			return f.getValue(data);
		}).toArray();
	}

	/**
	 * A static fragment is written as it is; any other value is bound.
	 */
	private static String value(Map<String, Object> bindData, String field, Object value) {
		// A static fragment is not bound, so it adds nothing to bindData.
		if (value instanceof SqlStaticFragment staticFragment) {
			return FragmentSqlMaker.makeStatic(staticFragment);
		}
		// The key is generated from the field name against the existing bindings, so repeated
		// fields get distinct keys.
		String bindKey = Generator.generateBindKey(bindData, field);
		bindData.put(bindKey, value);
		return ":" + bindKey;
	}

	/**
	 * Binds each element of a collection, an array or a single value: id IN (:id,:id_1). No
	 * element gives 1=0.
	 */
	private String in(EntityMeta<?> meta, String field, String column, Map<String, Object> bindData, Object value) {
		// A static fragment follows the IN operator as it is, with nothing bound.
		if (value instanceof SqlStaticFragment staticFragment) {
			return column + CndOperator.IN + FragmentSqlMaker.makeStatic(staticFragment);
		}
		List<Object> items = new ArrayList<>();
		if (value instanceof Collection<?> collection) {
			items.addAll(collection);
		} else if (null != value && value.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(value); i++) {
				items.add(Array.get(value, i));
			}
		} else {
			// Any other value, null included, is bound as a single element.
			items.add(value);
		}
		// 1=0 is always false, so an empty list matches no rows.
		if (items.isEmpty()) {
			return "1=0";
		}
		// The joiner supplies "column IN (" and ")" around the comma-separated keys.
		StringJoiner keys = new StringJoiner(",", column + " IN (", ")");
		items.forEach(item -> keys.add(value(bindData, field, item)));
		return keys.toString();
	}
}
