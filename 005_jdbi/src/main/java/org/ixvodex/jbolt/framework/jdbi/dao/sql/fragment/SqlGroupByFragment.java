/*
 * Holds the columns of a GROUP BY clause and renders them as a comma-separated list. Plain names
 * are resolved to column names through the entity metadata and qualified with the alias. Static
 * fragments are inserted verbatim.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.jdbi.exception.SQLException;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;
import org.ixvodex.jbolt.framework.jdbi.meta.FieldMeta;

public class SqlGroupByFragment extends Fragment {
    /**
     * An insertion-ordered set, so groupBy("a", "b", "a") keeps two items, a then b.
     */
    final Set<Object> items = new LinkedHashSet<>();
    String alias;

    SqlGroupByFragment(SqlFragment parent) {
        super(parent);
    }

    @Override
    public SqlGroupByFragment alias(String alias) {
        this.alias = alias;
        return this;
    }

    public SqlGroupByFragment groupBy(String... fieldOrColumnName) {
        Collections.addAll(items, fieldOrColumnName);
        return this;
    }

    public SqlGroupByFragment groupBy(Collection<String> fieldOrColumnName) {
        items.addAll(fieldOrColumnName);
        return this;
    }

    public SqlGroupByFragment groupBy(SqlStaticFragment... staticFragment) {
        Collections.addAll(items, staticFragment);
        return this;
    }

    @Override
    boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    String toSql(EntityMeta<?> entityMeta, Map<String, Object> bindData, SqlDialect dialect, boolean withKeyword) {
        if (items.isEmpty()) {
            return "";
        }
        StringBuilder sql = new StringBuilder();

        if (withKeyword) {
            sql.append("GROUP BY ");
        }

        for (Object item : items) {
            if (item instanceof String field) {
                FieldMeta fieldMeta = entityMeta.findField(field);
                if (null == fieldMeta) {
                    throw new SQLException("Field '{}' was not found.", field);
                }
                if (Ss.isNotBlank(alias)) {
                    sql.append(alias).append(".");
                }
                sql.append(fieldMeta.getColumnName()).append(",");
            } else if (item instanceof SqlStaticFragment staticFragment) {
                sql.append(staticFragment.toSql(entityMeta, bindData, dialect, withKeyword)).append(",");
            }
        }
        // Removes the comma after the last item; the early return above ensures at least one item
        // was appended.
        sql.deleteCharAt(sql.length() - 1);
        return sql.toString();
    }
}
