/*
 * Describes one JOIN: its type, table, alias, an ON condition and the fields it exports to the
 * select list. The parent builder creates it through join(type, table, alias), and on() then
 * supplies the condition. toSql() renders the JOIN clause, and toColumnsSql() renders the exported
 * columns for the select list.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.JoinType;
import org.ixvodex.jbolt.framework.jdbi.dao.tools.Generator;
import org.ixvodex.jbolt.framework.jdbi.exception.FieldNotFoundException;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;
import org.ixvodex.jbolt.framework.jdbi.meta.FieldMeta;

public class SqlJoinFragment extends Fragment {
    private JoinType joinType;
    private String tableName;
    /**
     * Set only by the class overload of join(); when it is null, exported names are used as given.
     */
    private EntityMeta<?> entityMeta;
    private String alias;
    private SqlWhereFragment whereFragment;
    /**
     * Insertion-ordered; exporting the same field again replaces its alias but keeps its first
     * position.
     */
    private Map<String, String> fields = new LinkedHashMap<>();

    public SqlJoinFragment(SqlFragment parent) {
        super(parent);
    }

    @Override
    public SqlJoinFragment alias(String alias) {
        // Only updates this join's alias. A condition already passed to on() keeps the alias it
        // had then.
        this.alias = alias;
        return this;
    }

    @Override
    boolean isEmpty() {
        // A join always renders a clause, so it never counts as empty.
        return false;
    }

    /**
     * on() must have been called first. The ON condition is resolved against this join's own
     * metadata, not the metadata passed in; that one gives the keyword escaper for the table name.
     */
    @Override
    String toSql(EntityMeta<?> entityMeta, Map<String, Object> bindData, SqlDialect dialect, boolean withKeyword) {
        return joinType.name() + " JOIN " + entityMeta.getKeywordEscaper().apply(tableName) + " " + alias + " ON (" + whereFragment.toSql(this.entityMeta, bindData, dialect, false) + ")";
    }

    /**
     * The second argument is the output alias placed after AS; a blank one leaves AS out.
     */
    public SqlJoinFragment export(String fieldName, String alias) {
        fields.put(fieldName, alias);
        return this;
    }

    Map<String, String> exports() {
        return fields;
    }

    /**
     * 生成导出字段的列清单，字段名按元数据映射为列名并加上表别名.
     */
    String toColumnsSql() {
        StringBuilder columns = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String column;
            if (field.getKey().contains(".")) {
                column = field.getKey();
            } else {
                if (null != entityMeta) {
                    FieldMeta fieldMeta = entityMeta.findField(field.getKey());
                    if (null == fieldMeta) {
                        throw new FieldNotFoundException(entityMeta, field.getKey());
                    }
                    column = fieldMeta.getColumnName();
                } else {
                    column = field.getKey();
                }
                if (Ss.isNotBlank(alias)) {
                    column = alias + "." + column;
                }
            }

            columns.append(column);
            if (Ss.isNotBlank(field.getValue())) {
                columns.append(" AS ").append(field.getValue());
            }

            columns.append(",");
        }

        // The guard leaves an empty builder alone when nothing was exported.
        if (!columns.isEmpty()) {
            columns.deleteCharAt(columns.length() - 1);
        }
        return columns.toString();
    }

    SqlJoinFragment join(JoinType joinType, String tableName, String alias) {
        this.joinType = joinType;
        this.tableName = tableName;
        this.alias = alias;
        return this;
    }

    /**
     * Loads the entity metadata first, so toColumnsSql() and the ON condition resolve field names
     * through it.
     */
    SqlJoinFragment join(JoinType joinType, Class<?> entityClass, String alias) {
        this.entityMeta = EntityMeta.getMeta(entityClass);
        return join(joinType, Generator.fetchTableName(entityClass), alias);
    }

    public SqlJoinFragment on(SqlWhereFragment whereFragment) {
        this.whereFragment = whereFragment;
        // Applies the current join alias to the condition, so alias() must come before on() for
        // the condition to be qualified.
        this.whereFragment.alias(alias);
        return this;
    }
}
