/*
 * Builds a SQL statement either from a static script or from an ordered list of typed items, and
 * renders it for execution and for logging. Static helpers start where, order-by and static
 * fragments. A shared map, keyed by lower-cased table name, holds table partition definitions.
 * Named parameters go into a bindings map; calling batch() and then addBatch() moves the current
 * map into the batch list and starts a fresh one. toString() joins the items, and sqlToScript and
 * paramsToString print the bindings, substituted or listed, truncating long strings when
 * forExample is set.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.common.util.Ts;
import org.ixvodex.jbolt.framework.jdbi.SortType;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.CndOperator;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlFragment;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlOrderByFragment;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlStaticFragment;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlWhereFragment;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.partition.ITablePartition;
import org.ixvodex.jbolt.framework.jdbi.exception.DaoException;

/**
 * SQL脚本
 * - 支持带参数性能好的预编译SQL
 * - 支持拼接性能差的可读SQL
 */
public class Sql {
	private static final Logger log = LoggerFactory.getLogger(Sql.class);
	/**
	 * 表分区定义
	 */
	private static final Map<String, ITablePartition> TABLE_PARTITION_DEFINITION = new HashMap<>();

	/**
	 * 最大日志打印的字符串长度
	 */
	private static final int LOG_HIDE_STRING_LENGTH_LIMIT = 128;

	/**
	 * Stores the definition under the lower-cased table name, so a later registration for the same
	 * table, in any letter case, replaces the earlier one.
	 */
	public static void registerTablePartition(ITablePartition tablePartition) {
		TABLE_PARTITION_DEFINITION.put(tablePartition.getTable().toLowerCase(), tablePartition);
		if (log.isInfoEnabled()) {
			log.info("Table '{}' partition definition on column '{}' is registered, depend columns '{}'.",
				 tablePartition.getTable(),
				 tablePartition.getPartitionColumn(),
				 Arrays.toString(tablePartition.getPartitionIndexComputeDependColumns()));
		}
	}

	/**
	 * Lower-cases the argument the same way registration does, so "Orders" and "orders" find the
	 * same definition; it returns null for an unregistered table.
	 */
	public static ITablePartition getTablePartition(String table) {
		return TABLE_PARTITION_DEFINITION.get(table.toLowerCase());
	}

	public static SqlFragment fragment() {
		return SqlFragment.fragment();
	}

	public static SqlWhereFragment where() {
		return SqlFragment.fragment().where();
	}

	public static SqlWhereFragment where(String fieldOrColumnName, String operator, Object value) {
		return SqlFragment.fragment().where(fieldOrColumnName, operator, value);
	}

	public static SqlWhereFragment where(String fieldOrColumnName, String operator, SqlStaticFragment value) {
		return SqlFragment.fragment().where(fieldOrColumnName, operator, value);
	}

	public static SqlWhereFragment where(SqlWhereFragment whereFragment) {
		return SqlFragment.fragment().where(whereFragment);
	}

	public static SqlWhereFragment where(String fieldOrColumnName, CndOperator operator, Object value) {
		return SqlFragment.fragment().where(fieldOrColumnName, operator, value);
	}

	public static SqlWhereFragment where(String fieldOrColumnName, CndOperator operator, SqlStaticFragment value) {
		return SqlFragment.fragment().where(fieldOrColumnName, operator, value);
	}

	public static SqlOrderByFragment orderBy(String fieldOrColumnName, SortType sortType) {
		return SqlFragment.fragment().orderBy(fieldOrColumnName, sortType);
	}

	public static SqlOrderByFragment asc(String fieldOrColumnName) {
		return SqlFragment.fragment().asc(fieldOrColumnName);
	}

	public static SqlOrderByFragment desc(String fieldOrColumnName) {
		return SqlFragment.fragment().desc(fieldOrColumnName);
	}

	public static SqlStaticFragment statics(String sqlStaticScript) {
		return new SqlStaticFragment(null, sqlStaticScript);
	}

	/**
	 * Each list element adds one "=" condition on the same column, joined by or, to a fresh where
	 * fragment. An empty list returns the fragment with no conditions.
	 */
	public static SqlWhereFragment orEqualsItems(String fieldOrColumnName, List<?> items) {
		SqlWhereFragment whereFragment = where();
		for (Object item : items) {
			whereFragment.or(fieldOrColumnName, "=", item);
		}
		return whereFragment;
	}

	/**
	 * Mirrors orEqualsItems, but each element adds a "!=" condition joined by and.
	 */
	public static SqlWhereFragment andNotEqualsItems(String fieldOrColumnName, List<?> items) {
		SqlWhereFragment whereFragment = where();
		for (Object item : items) {
			whereFragment.and(fieldOrColumnName, "!=", item);
		}
		return whereFragment;
	}

	/**
	 * Sets only the static content, which toString returns verbatim whenever it is not blank,
	 * ignoring any items.
	 */
	public static Sql create(String sqlStaticScript) {
		Sql sql = new Sql();
		sql.staticContent = sqlStaticScript;
		return sql;
	}

	/**
	 * 静态SQL内容，用于创建静态SQL的时候使用
	 */
	private String staticContent;

	/**
	 * Holds the parameters for the current statement or batch row; addBatch replaces this map with
	 * a new one rather than clearing it.
	 */
	private Map<String, Object> bindings;

	/**
	 * Holds one map per addBatch call, in call order; a non-empty list switches the script and
	 * parameter printers to batch output.
	 */
	private final List<Map<String, Object>> batchBindings = new ArrayList<>();

	/**
	 * Is set by batch() and cleared by addBatch(), so every addBatch() needs its own preceding
	 * batch().
	 */
	private boolean batching;

	private long executeAt;

	private int influenceRowCount;

	private final long createdAt;

	public Sql() {
		this.bindings = new HashMap<>();
		this.items = new ArrayList<>();
		createdAt = Ts.timestamp();
	}

	public Map<String, Object> bindings() {
		return bindings;
	}

	/**
	 * Copies every entry into the current map, overwriting existing keys of the same name.
	 */
	public Sql binds(Map<String, ?> binds) {
		bindings().putAll(binds);
		return this;
	}

	public List<Map<String, Object>> batchBindings() {
		return batchBindings;
	}

	public Sql bind(String key, Object value) {
		bindings().put(key, value);
		return this;
	}

	public Sql batch() {
		this.batching = true;
		return this;
	}

	public boolean isBatching() {
		return batching;
	}

	/**
	 * For example, batch().bind("id",1).addBatch().batch().bind("id",2).addBatch() leaves two
	 * single-entry maps in batchBindings and an empty current map.
	 */
	public Sql addBatch() {
		if (!this.batching) {
			throw new DaoException("Please call the batch() method before calling the addBatch() method.");
		}
		batchBindings.add(bindings());
		this.bindings = new HashMap<>();
		batching = false;
		return this;
	}

	public long getExecuteAt() {
		return executeAt;
	}

	public void setExecuteAt(long executeAt) {
		this.executeAt = executeAt;
	}

	public int getInfluenceRowCount() {
		return influenceRowCount;
	}

	public void setInfluenceRowCount(int influenceRowCount) {
		this.influenceRowCount = influenceRowCount;
	}

	/**
	 * SQL语句项
	 */
	private final List<Item> items;

	/**
	 * Is either a single fragment placed after the keyword, or text placed before and after the
	 * keyword, depending on which constructor built it.
	 */
	public static class Item {
		ItemType type;
		String fragment;
		String beforeKeywordFragment;
		String afterKeywordFragment;

		/**
		 * 行项
		 *
		 * @param type SQL项类型
		 * @param fragment SQL行内容
		 */
		public Item(ItemType type, String fragment) {
			this.type = type;
			this.fragment = fragment;
		}

		/**
		 * Leaves fragment null, so toSql prints only the before and after texts around the
		 * keyword.
		 */
		public Item(ItemType type, String beforeKeywordFragment, String afterKeywordFragment) {
			this.type = type;
			this.beforeKeywordFragment = beforeKeywordFragment;
			this.afterKeywordFragment = afterKeywordFragment;
		}

		/**
		 * 转SQL
		 *
		 * @param renderKeyword 渲染关键字
		 * @return SQL行
		 */
		String toSql(boolean renderKeyword) {
			// Order is: prefix separator, the before text, the keyword (only when requested and
			// the type is renderable), the after text, the fragment (preceded by a space when the
			// keyword was printed), then the suffix separator. For example, WHERE with "a = :a"
			// renders " WHERE a = :a ".
			return type.prefixSeparator
				+ Ss.bvl(beforeKeywordFragment, "")
				+ (renderKeyword && type.isRenderable() ? type.getKeyword() : "")
				+ Ss.bvl(afterKeywordFragment, "")
				+ (Ss.isBlank(fragment) ? "" :
					((renderKeyword && type.isRenderable() ? " " : "") + fragment))
				+ type.suffixSeparator;
		}

		public ItemType getType() {
			return type;
		}

		public String getFragment() {
			return fragment;
		}

		public String getBeforeKeywordFragment() {
			return beforeKeywordFragment;
		}

		public String getAfterKeywordFragment() {
			return afterKeywordFragment;
		}
	}

	@Override
	public String toString() {
		// Static content takes precedence over any items.
		if (Ss.isNotBlank(this.staticContent)) {
			return this.staticContent;
		}
		if (items.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Remembers the previous item's type, so a separator is inserted only between two
		// consecutive items of the same list type. For example, WHERE, "a=1", "b=2" gives " WHERE
		// a=1 AND b=2".
		ItemType TOKEN = null;
		for (Item item : items) {
			if (TOKEN != null) {
				switch (TOKEN) {
					case WHERE_CONDITIONS:
						if (item.type == ItemType.WHERE_CONDITIONS) {
							sb.append(" AND ");
						}
						break;
					case GROUP_BY_COLUMNS:
						if (item.type == ItemType.GROUP_BY_COLUMNS) {
							sb.append(",");
						}
						break;
					case ORDER_BY_COLUMNS:
						if (item.type == ItemType.ORDER_BY_COLUMNS) {
							sb.append(",");
						}
						break;
					case INSERT_COLUMNS:
						if (item.type == ItemType.INSERT_COLUMNS) {
							sb.append(",");
						}
						break;
					// Other consecutive types, such as SELECT_COLUMNS, are appended with nothing
					// between them.
					default:
				}
			}
			sb.append(item.toSql(true));
			TOKEN = item.type;
		}
		return sb.toString();
	}

	/**
	 * 添加项
	 *
	 * @param itemType SQL项类型
	 * @param fragment SQL行内容
	 * @return this
	 */
	public Sql addItem(ItemType itemType, String fragment) {
		items.add(new Item(itemType, fragment));
		return this;
	}

	public Sql addItem(ItemType itemType) {
		return addItem(itemType, null);
	}

	public Sql addItem(ItemType itemType, String beforeKeywordFragment, String afterKeywordFragment) {
		items.add(new Item(itemType, beforeKeywordFragment, afterKeywordFragment));
		return this;
	}

	public boolean hasItem(ItemType itemType){
		return items.stream().anyMatch(item -> item.getType()==itemType);
	}

	/**
	 * Inserts the given items just before the first item of the target type, and throws via
	 * JBolt.makeThrow when no such item exists.
	 */
	public Sql addItemBefore(ItemType targetItemType, Item... items) {
		int targetIndex = this.items.indexOf(
			this.items.stream().filter(item -> item.getType() == targetItemType).findFirst().orElseThrow(
				() -> JBolt.makeThrow("")));
		this.items.addAll(targetIndex, Cs.asList(items));
		return this;
	}

	public Sql addItemBefore(ItemType targetItemType, ItemType addItemType, String addFragment) {
		return addItemBefore(targetItemType, item(addItemType, addFragment));
	}

	public Sql addItemBefore(ItemType targetItemType, ItemType addItemType) {
		return addItemBefore(targetItemType, addItemType, null);
	}

	/**
	 * Inserts just after the first item of the target type; it also throws when none exists.
	 */
	public Sql addItemAfter(ItemType targetItemType, Item... items) {
		int targetIndex = this.items.lastIndexOf(
			this.items.stream().filter(item -> item.getType() == targetItemType).findFirst().orElseThrow(
				() -> JBolt.makeThrow("")));
		this.items.addAll(targetIndex + 1, Cs.asList(items));
		return this;
	}

	public Sql addItemAfter(ItemType targetItemType, ItemType addItemType, String addFragment) {
		return addItemAfter(targetItemType, item(addItemType, addFragment));
	}

	public Sql addItemAfter(ItemType targetItemType, ItemType addItemType) {
		return addItemAfter(targetItemType, addItemType, null);
	}

	public Item item(ItemType itemType, String fragment) {
		return new Item(itemType, fragment);
	}

	public Item item(ItemType itemType) {
		return new Item(itemType, null);
	}

	/**
	 * Stores the sum of the per-statement counts of a batch; for example, [1, 0, 2] stores 3.
	 */
	public void setInfluenceRowCount(int[] influenceRowCount) {
		int r = 0;
		for (int j : influenceRowCount) {
			r += j;
		}
		setInfluenceRowCount(r);
	}

	/**
	 * With forExample set, or with no batches, a single map is printed: the first batch map when
	 * batches exist, otherwise the current bindings. Otherwise each batch map is printed on its
	 * own line, and the final newline is removed.
	 */
	public String paramsToString(boolean forExample) {
		if (forExample || batchBindings().isEmpty()) {
			Map<String, Object> binds = batchBindings().isEmpty() ? bindings() : batchBindings().get(0);
			return bindParamsToString(binds, forExample);
		} else if (batchBindings().isEmpty()) {
			return bindParamsToString(bindings(), false);
		} else {
			StringBuilder sb = new StringBuilder();
			batchBindings()
				.forEach(binds -> sb.append(bindParamsToString(binds, false)).append("\n"));
			if (!sb.isEmpty()) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}
	}

	/**
	 * Joins "key=value" pairs with ", " in the map's iteration order. Strings are double-quoted
	 * with inner quotes escaped as \", and dates are formatted by Ts.format inside single quotes.
	 */
	private String bindParamsToString(Map<String, Object> binds, boolean forExample) {
		return Cs.join(Cs.rebuild(binds.entrySet(), (index, entry) -> {
			String k;
			Object v;
			k = entry.getKey();
			v = entry.getValue();
			if (v instanceof String) {
				String value = JBolt.cast(v);
				if (forExample) {
					value = truncatedString(value);
				}
				v = "\"" + value.replaceAll("\"", "\\\\\"") + "\"";
			} else if (v instanceof Date) {
				Date date = JBolt.cast(v);
				v = "'" + Ts.format(date) + "'";
			}
			return k + "=" + v;
		}), ", ");
	}

	/**
	 * Selects maps in the same way as paramsToString, renders the statement once, and substitutes
	 * each selected map into it.
	 */
	public String sqlToScript(boolean forExample) {
		String sqlContent = toString();
		if (forExample || batchBindings().isEmpty()) {
			Map<String, Object> binds = batchBindings().isEmpty() ? bindings() : batchBindings().get(0);
			return sqlToString(sqlContent, binds, forExample);
		} else if (batchBindings().isEmpty()) {
			return sqlToString(sqlContent, bindings(), false);
		} else {
			StringBuilder sb = new StringBuilder();
			batchBindings()
				.forEach(binds -> sb.append(sqlToString(sqlContent, binds, false)).append("\n"));
			if (!sb.isEmpty()) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}
	}

	private String sqlToString(String sqlContent, Map<String, Object> binds, boolean forExample) {
		// Ensures a trailing ';', then replaces each :name with a literal. A missing or null
		// binding becomes null, and strings are single-quoted with ' doubled.
		sqlContent = sqlContent.trim();
		if (!sqlContent.endsWith(";")) {
			sqlContent = sqlContent + ";";
		}
		// For example, "WHERE id = :id AND n = :n" with id=5 and no n becomes "WHERE id = 5 AND n
		// = null;".
		return Ss.replaceAll(sqlContent, Pattern.compile(":(\\w+)"), (result) -> {
			Object value = binds.get(result.group(1));
			if (value == null) {
				return "null";
			} else if (value instanceof String str) {
				str = JBolt.cast(value);
				if (forExample) {
					str = truncatedString(str);
				}
				value = "'" + str.replace("'", "''") + "'";
			} else if (value instanceof Date) {
				Date date = JBolt.cast(value);
				value = "'" + Ts.format(date) + "'";
			}
			return Os.toString(value);
		});
	}

	/**
	 * Truncates only when doing so shortens the text: the appended "...(Hidden N chars)" is 18
	 * characters plus the digits of N. For example, 200 characters give remain 72, and since 72 >
	 * 20, the result is 128 characters plus "...(Hidden 72 chars)". A 140-character string stays
	 * unchanged.
	 */
	private String truncatedString(String s) {
		int remain = s.length() - LOG_HIDE_STRING_LENGTH_LIMIT;
		if (remain > 18 + Os.toString(remain).length()) {
			s = s.substring(0, 128) + "...(Hidden " + (s.length() - LOG_HIDE_STRING_LENGTH_LIMIT) + " chars)";
		}
		return s;
	}

	public long getCreatedAt() {
		return createdAt;
	}
}
