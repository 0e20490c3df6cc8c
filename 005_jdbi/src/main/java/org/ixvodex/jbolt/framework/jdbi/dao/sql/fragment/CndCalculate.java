/*
 * Renders one leaf condition of a condition tree as SQL text. It extends CndGroup so it can sit in
 * a group's item list, marked EQUATION. toSql first turns the partition operators into a concrete
 * field and value. It then maps the field to a column through the entity metadata and prefixes any
 * table alias. A dialect handler may take over the rendering. Otherwise the value goes into
 * bindData under a generated key and the method returns column, operator text and the named
 * parameter.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

import java.util.Map;
import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.jdbi.dao.tools.Generator;
import org.ixvodex.jbolt.framework.jdbi.exception.FieldNotFoundException;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;
import org.ixvodex.jbolt.framework.jdbi.meta.FieldMeta;

/**
 * 条件表达式
 */
public class CndCalculate extends CndGroup {
    private static final Pattern PATTERN_BIND_ENTITY_FIELD = Pattern.compile("^:[a-z][a-zA-Z0-9]*$");

    String field;
    CndOperator cndOperator;
    Object value;

    /**
     * Sets type to EQUATION so that isEquation and toEquation in CndGroup treat the item as a
     * leaf; relation is the word the parent group writes before this item.
     */
    static CndCalculate create(String relation, String field, CndOperator cndOperator, Object value) {
        CndCalculate item = new CndCalculate();
        item.type = CndItemType.EQUATION;
        item.relation = relation;

        item.field = field;
        item.cndOperator = cndOperator;
        item.value = value;
        return item;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public CndOperator getOperator() {
        return cndOperator;
    }

    public void setOperator(CndOperator cndOperator) {
        this.cndOperator = cndOperator;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    String toSql(EntityMeta<?> entityMeta, String tableAlias, Map<String, Object> bindData, SqlDialect dialect) {
        // Works on local copies, so rewriting for partitions never changes the stored field or
        // value and toSql can run again with the same result.
        String field = this.field;
        Object value = this.value;

        FieldMeta fieldMeta = null;
        // The stored field is ignored here: the table's partition field is used, and the value
        // must be an Object[] that is turned into a partition index.
        if (cndOperator == CndOperator.IN_PARTITION) {
            if (null == entityMeta) {
                throw new org.ixvodex.jbolt.framework.jdbi.exception.SQLException("Can't get partition field from null entity meta.");
            }
            fieldMeta = entityMeta.getPartitionField();
            if (null == fieldMeta) {
                throw new org.ixvodex.jbolt.framework.jdbi.exception.SQLException("Table '{}' does not have partition field.", entityMeta.getTableName());
            }
            field = fieldMeta.getFieldName();
            value = fieldMeta.computePartitionIndex((Object[]) value);
        } else if (cndOperator == CndOperator.IN_PARTITION_DEPEND_EQUALS) {
            if (null == entityMeta) {
                throw new org.ixvodex.jbolt.framework.jdbi.exception.SQLException("Can't get partition field from null entity meta.");
            }
            fieldMeta = entityMeta.getPartitionField();
            if (null == fieldMeta) {
                throw new org.ixvodex.jbolt.framework.jdbi.exception.SQLException("Table '{}' does not have partition field.", entityMeta.getTableName());
            }
            String[] dependColumns = fieldMeta.getTablePartitionDefinition().getPartitionIndexComputeDependColumns();
            // A non-numeric field gives -1 through the default, so it fails the range check below
            // just as an index past the end does.
            int index = Os.toInteger(field, -1);
            if (index < 0 || index >= dependColumns.length) {
                throw new org.ixvodex.jbolt.framework.jdbi.exception.SQLException("Table '{}' partition depend column index '{}' is invalid.", entityMeta.getTableName(), field);
            }
            field = dependColumns[index];
        }

        String key;
        String column;
        // A dotted name is used as given for both key and column, with no metadata lookup and no
        // alias prefix.
        if (field.contains(".")) {
            key = field;
            column = field;
        } else {
            // With metadata, an unknown field throws; the column comes from the metadata and the
            // key is the field name, e.g. field createTime maps to column create_time.
            if (null != entityMeta) {
                fieldMeta = entityMeta.findField(field);
                if (null == fieldMeta) {
                    throw new FieldNotFoundException(entityMeta, field);
                }
                column = fieldMeta.getColumnName();
                key = fieldMeta.getFieldName();
            } else {
                key = field;
                column = field;
            }
            // The alias prefixes both key and column, e.g. "t" gives column t.create_time and key
            // t.createTime.
            if (Ss.isNotBlank(tableAlias)) {
                column = tableAlias + "." + column;
                key = tableAlias + "." + key;
            }
        }
        // A registered dialect handler comes before the default rendering and is handed both key
        // and column; it does its own binding.
        if (null != dialect && dialect.containsConditionOperator(cndOperator)) {
            return dialect.handleConditionOperator(entityMeta, cndOperator, key, column, bindData, value);
        }

        if (cndOperator.hasArgument()) {
            // A static fragment is written inline as SQL text, not bound as a value.
            if (value instanceof SqlStaticFragment) {
                SqlStaticFragment staticFragment = JBolt.cast(value);
                return column + cndOperator + staticFragment.toSql(entityMeta, bindData, dialect, false);
            } else {
                // Enum values are bound by their toString text.
                if (null != value && Cls.isEnum(value.getClass())) {
                    value = value.toString();
                }
                String bindKey = Generator.generateBindKey(bindData, key);
                bindData.put(bindKey, value);
                // The operator's text carries its own spacing, so EQ gives "t.create_time=:key"
                // while IN gives "t.create_time IN :key".
                return column + cndOperator + ":" + bindKey;
            }
        }
        // Operators without an argument, such as IS_NULL, ignore the value, e.g. "t.deleted IS
        // NULL".
        return column + cndOperator;
    }

}
