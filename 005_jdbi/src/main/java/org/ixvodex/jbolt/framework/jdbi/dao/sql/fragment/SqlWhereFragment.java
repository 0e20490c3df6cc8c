/*
 * Builds a SQL WHERE clause by adding conditions to one root CndGroup. Each and/or call either
 * adds one CndCalculate tagged with its relation or attaches another fragment's group as a nested
 * sub-group. Every call returns this so calls can chain, and conditions stay in the order they
 * were added. Operators given as strings are checked against a fixed set before being mapped to
 * CndOperator. toSql renders nothing for an empty fragment; otherwise it optionally prefixes WHERE
 * and lets the group write the rest, passing it bindData, the dialect and this fragment's alias.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.Sql;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;

/**
 * where语句片段<br>
 * 每调用一次查询条件方法，实际上是生成了一个独立功能的CND对象，该对象可以单独使用(详见{@link CndCalculate} {@link CndGroup})
 */
public class SqlWhereFragment extends Fragment {

	/**
	 * Condition relation : and
	 */
	public static final String LOGIC_OPERATION_AND = "AND";

	/**
	 * Condition relation :or
	 */
	public static final String LOGIC_OPERATION_OR = "OR";

	/**
	 * Anchored and case-insensitive, so the whole string must be one listed operator: "LIKE" and
	 * "In" pass, while "= " (trailing space) or "between" make checkOperate throw.
	 */
	private static final Pattern PATTERN_OPERATES = Pattern.compile("^(=|!=|<|<=|>|>=|like|in|contains|is)$",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Root group holding every condition in insertion order; nested fragments are added as their
	 * own group object, by reference and not as copies.
	 */
	final CndGroup cndGroup = new CndGroup();

	/**
	 * Table alias handed to the group at render time; it is null unless alias(...) was called or
	 * it was inherited by a nested partition group.
	 */
	String alias;

	public SqlWhereFragment(SqlFragment parent) {
		super(parent);
	}

	@Override
	public SqlWhereFragment alias(String alias) {
		this.alias = alias;
		return this;
	}

	/**
	 * Parentless fragment, as used for standalone or nested condition groups.
	 */
	public SqlWhereFragment() {
		this(null);
	}

	/**
	 * <B>Using the operator of {@link CndOperator}</B>
	 */
	public SqlWhereFragment and(String field, CndOperator operator, Object value) {
		// Both checks run before anything is added, so a rejected call leaves the group unchanged;
		// value itself may be null, as the IS_NULL helpers pass.
		JBolt.requireNotBlank(field, "field");
		JBolt.requireNotNull(operator, "operator");
		cndGroup.items.add(CndCalculate.create(LOGIC_OPERATION_AND, field, operator, value));
		return this;
	}

	/**
	 * <B>Using the operator of {@link String}</B>
	 */
	public SqlWhereFragment and(String field, String operator, Object value) {
		JBolt.requireNotBlank(operator, "operator");
		// Validating first means an unsupported name fails here with the operator text in the
		// message, before fromName is reached.
		checkOperate(operator);
		return and(field, CndOperator.fromName(operator), value);
	}

	/**
	 * <B>Use nested condition group</B>
	 */
	public SqlWhereFragment and(SqlWhereFragment cnd) {
		// A null or empty nested fragment is skipped and this fragment is returned unchanged.
		if (null == cnd || cnd.isEmpty()) {
			return this;
		}
		// These fields are set on the passed fragment's own group, which is shared rather than
		// copied; passing the same fragment again to or(...) rewrites its relation wherever it was
		// added.
		cnd.cndGroup.relation = LOGIC_OPERATION_AND;
		cnd.cndGroup.subGroup = true;
		cndGroup.items.add(cnd.cndGroup);
		return this;
	}

	public SqlWhereFragment andIsNull(String field) {
		return and(field, CndOperator.IS_NULL, null);
	}

	public SqlWhereFragment andIsNotNull(String field) {
		return and(field, CndOperator.IS_NOT_NULL, null);
	}

	public SqlWhereFragment andEquals(String field, Object value) {
		return and(field, CndOperator.EQ, value);
	}

	public SqlWhereFragment andNotEquals(String field, Object value) {
		return and(field, CndOperator.NEQ, value);
	}

	public SqlWhereFragment andFulltextMatch(String field, String keyword) {
		JBolt.requireNotBlank(field, "field");
		JBolt.requireNotBlank(keyword, "keyword");
		cndGroup.items.add(CndCalculate.create(LOGIC_OPERATION_AND, field, CndOperator.FULLTEXT, keyword));
		return this;
	}

	public SqlWhereFragment andInPartition(Object... dependFieldValues) {
		// No field name; the whole varargs array becomes the condition value.
		cndGroup.items.add(CndCalculate.create(LOGIC_OPERATION_AND, null, CndOperator.IN_PARTITION, dependFieldValues));
		return this;
	}

	/**
	 * Adds, as an AND group, the partition condition together with one equals condition per depend field value.
	 */
	public SqlWhereFragment andInPartitionWithDepends(Object... dependFieldValues) {
		// Position counter used to name the per-value depend conditions, starting at 0.
		int index = 0;
		SqlWhereFragment sqlWhereFragment = new SqlWhereFragment();
		// Copied once at creation, so calling alias(...) on this fragment afterwards does not
		// reach the nested group.
		sqlWhereFragment.alias = this.alias;// inherit alias
		// 关联字段值集合
		sqlWhereFragment.cndGroup.items
				.add(CndCalculate.create(LOGIC_OPERATION_AND, null, CndOperator.IN_PARTITION, dependFieldValues));
		// 关联字段值
		for (Object dependValue : dependFieldValues) {
			// Example: andInPartitionWithDepends("a", 5) gives the nested group the partition item
			// plus two depend-equals items whose fields are indexes 0 and 1 converted by
			// Os.toString, with values "a" and 5, all joined by AND.
			sqlWhereFragment.and(Os.toString(index++), CndOperator.IN_PARTITION_DEPEND_EQUALS, dependValue);
		}
		// Even with no values the nested group holds the partition item, so it is never empty and
		// is always attached.
		return and(sqlWhereFragment);
	}

	/**
	 * where and (fieldOrColumnName = item1 or fieldOrColumnName = item2 ...)
	 */
	public SqlWhereFragment andOrEqualsItems(String fieldOrColumnName, List<?> items) {
		// If Sql.orEqualsItems yields null or an empty fragment, and(...) adds nothing.
		return and(Sql.orEqualsItems(fieldOrColumnName, items));
	}

	/**
	 * <B>Using the operator of {@link CndOperator}</B>
	 */
	public SqlWhereFragment or(String field, CndOperator operator, Object value) {
		JBolt.requireNotBlank(field, "field");
		JBolt.requireNotNull(operator, "operator");
		cndGroup.items.add(CndCalculate.create(LOGIC_OPERATION_OR, field, operator, value));
		return this;
	}

	/**
	 * <B>Using the operator of {@link String}</B>
	 */
	public SqlWhereFragment or(String field, String operator, Object value) {
		JBolt.requireNotBlank(operator, "operator");
		checkOperate(operator);
		return or(field, CndOperator.fromName(operator), value);
	}

	/**
	 * <B>Use nested condition group</B>
	 */
	public SqlWhereFragment or(SqlWhereFragment cnd) {
		if (null == cnd || cnd.isEmpty()) {
			return this;
		}
		cnd.cndGroup.relation = LOGIC_OPERATION_OR;
		cnd.cndGroup.subGroup = true;
		cndGroup.items.add(cnd.cndGroup);
		return this;
	}

	public SqlWhereFragment orIsNull(String field) {
		return or(field, CndOperator.IS_NULL, null);
	}

	public SqlWhereFragment orIsNotNull(String field) {
		return or(field, CndOperator.IS_NOT_NULL, null);
	}

	public SqlWhereFragment orEquals(String field, Object value) {
		return or(field, CndOperator.EQ, value);
	}

	public SqlWhereFragment orNotEquals(String field, Object value) {
		return or(field, CndOperator.NEQ, value);
	}

	public SqlWhereFragment orFulltextMatch(String field, String keyword) {
		JBolt.requireNotBlank(field, "field");
		JBolt.requireNotBlank(keyword, "keyword");
		cndGroup.items.add(CndCalculate.create(LOGIC_OPERATION_OR, field, CndOperator.FULLTEXT, keyword));
		return this;
	}

	public SqlWhereFragment orInPartition(Object... dependFieldValues) {
		cndGroup.items.add(CndCalculate.create(LOGIC_OPERATION_OR, null, CndOperator.IN_PARTITION, dependFieldValues));
		return this;
	}

	/**
	 * Adds, as an OR group, the partition condition together with one equals condition per depend field value.
	 */
	public SqlWhereFragment orInPartitionWithDepends(Object... dependFieldValues) {
		int index = 0;
		SqlWhereFragment sqlWhereFragment = new SqlWhereFragment();
		sqlWhereFragment.alias = this.alias;// inherit alias
		// 关联字段值集合
		sqlWhereFragment.cndGroup.items
				.add(CndCalculate.create(LOGIC_OPERATION_AND, null, CndOperator.IN_PARTITION, dependFieldValues));
		// 关联字段值
		for (Object dependValue : dependFieldValues) {
			sqlWhereFragment.and(Os.toString(index++), CndOperator.IN_PARTITION_DEPEND_EQUALS, dependValue);
		}
		return or(sqlWhereFragment);
	}

	/**
	 * where or (fieldOrColumnName != item1 and fieldOrColumnName != item2 ...)
	 */
	public SqlWhereFragment orAndNotEqualsItems(String fieldOrColumnName, List<?> items) {
		// Same skip rule as or(SqlWhereFragment): a null or empty result adds nothing.
		return or(Sql.andNotEqualsItems(fieldOrColumnName, items));
	}

	private void checkOperate(String operate) {
		// Null or blank input falls through to the throw, as does any string outside the pattern.
		if (!Ss.isBlank(operate)) {
			if (PATTERN_OPERATES.matcher(operate).matches()) {
				return;
			}
		}
		throw JBolt.makeThrow("Unsupported operator. [operator={}]", operate);
	}

	@Override
	boolean isEmpty() {
		// Nested groups are only added when non-empty, so an empty item list means no condition at
		// all.
		return cndGroup.items.isEmpty();
	}

	@Override
	String toSql(EntityMeta<?> entityMeta, Map<String, Object> bindData, SqlDialect dialect, boolean withKeyword) {
		// Checked before the keyword so an empty fragment never produces a bare "WHERE ".
		if (isEmpty()) {
			return "";
		}
		StringBuilder sql = new StringBuilder();
		// With withKeyword false only the condition text is returned.
		if (withKeyword) {
			sql.append("WHERE ");
		}
		sql.append(cndGroup.toSql(entityMeta, alias, bindData, dialect));
		return sql.toString();
	}
}
