/*
 * Collects the ORDER BY items as field-and-direction pairs in the order they were added and
 * renders them as a comma-separated clause. Plain names are mapped to columns through the entity
 * metadata and prefixed with the alias. Static fragments are inserted verbatim, followed by their
 * direction.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.jdbi.SortType;
import org.ixvodex.jbolt.framework.jdbi.exception.SQLException;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;
import org.ixvodex.jbolt.framework.jdbi.meta.FieldMeta;

public class SqlOrderByFragment extends Fragment {
    /**
     * A list, not a set, so the same field can appear more than once.
     */
    final List<OrderItem> items = new ArrayList<>();
    String alias;

    /**
     * A mutable pair of one sort target and its direction; toSql reads the field directly.
     */
    public static class OrderItem {
        /**
         * 字段属性、表字段名或静态SQL片段
         */
        private Object field;
        private SortType sortType;

        public OrderItem(Object field, SortType sortType) {
            this.field = field;
            this.sortType = sortType;
        }

        public Object field() {
            return field;
        }

        public void field(Object field) {
            this.field = field;
        }

        public SortType sortType() {
            return sortType;
        }

        public void sortType(SortType sortType) {
            this.sortType = sortType;
        }
    }

    SqlOrderByFragment(SqlFragment parent) {
        super(parent);
    }

    @Override
    public SqlOrderByFragment alias(String alias) {
        this.alias = alias;
        return this;
    }

    public SqlOrderByFragment orderBy(OrderBy orderBy) {
        orderBy(orderBy.getField(), orderBy.getSortType());
        return this;
    }

    /**
     * A null array adds nothing; the elements are added in order.
     */
    public SqlOrderByFragment orderBy(OrderBy... orderBy) {
        if (null == orderBy) {
            return this;
        }
        for (OrderBy o : orderBy) {
            orderBy(o);
        }
        return this;
    }

    /**
     * A null list is ignored in the same way as a null array.
     */
    public SqlOrderByFragment orderBy(List<OrderBy> orderBy) {
        if (null == orderBy) {
            return this;
        }

        for (OrderBy o : orderBy) {
            orderBy(o);
        }
        return this;
    }

    public SqlOrderByFragment orderBy(String fieldOrColumnName, SortType sortType) {
        items.add(new OrderItem(fieldOrColumnName, sortType));
        return this;
    }

    public SqlOrderByFragment orderBy(SqlStaticFragment fragment, SortType sortType) {
        items.add(new OrderItem(fragment, sortType));
        return this;
    }

    /**
     * Each name becomes its own ascending item, so asc("a", "b") sorts by a and then by b.
     */
    public SqlOrderByFragment asc(String... fieldOrColumnName) {
        for (String name : fieldOrColumnName) {
            orderBy(name, SortType.ASC);
        }
        return this;
    }

    public SqlOrderByFragment asc(SqlStaticFragment fragment) {
        return orderBy(fragment, SortType.ASC);
    }

    public SqlOrderByFragment desc(String... fieldOrColumnName) {
        for (String name : fieldOrColumnName) {
            orderBy(name, SortType.DESC);
        }
        return this;
    }

    public SqlOrderByFragment desc(SqlStaticFragment fragment) {
        return orderBy(fragment, SortType.DESC);
    }

    @Override
    boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public String toSql(EntityMeta<?> entityMeta, Map<String, Object> bindData, SqlDialect dialect, boolean withKeyword) {
        if (items.isEmpty()) {
            return "";
        }
        StringBuilder sql = new StringBuilder();
        if (withKeyword) {
            sql.append("ORDER BY ");
        }
        for (OrderItem item : items) {
            if (item.field instanceof String field) {
                FieldMeta fieldMeta = entityMeta.findField(field);
                if (null == fieldMeta) {
                    throw new SQLException("Field '{}' was not found.", field);
                }
                if (Ss.isNotBlank(alias)) {
                    sql.append(alias).append(".");
                }
                sql.append(fieldMeta.getColumnName()).append(" ").append(item.sortType()).append(",");
            } else if (item.field instanceof SqlStaticFragment) {
                SqlStaticFragment fragment = (SqlStaticFragment) item.field;
                sql.append(fragment.toSql(entityMeta, bindData, dialect, withKeyword)).append(" ").append(item.sortType()).append(",");
            }
        }
        // Removes the comma after the last item; the early return above ensures items were
        // appended.
        sql.deleteCharAt(sql.length() - 1);
        return sql.toString();
    }
}
