/*
 * Builds the column list of a SELECT from field names or static fragments, kept in the order
 * added. When metadata matching is on, each name is resolved to the select column of its field and
 * prefixed with the alias. Otherwise names are output exactly as given.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.jdbi.exception.FieldNotFoundException;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;
import org.ixvodex.jbolt.framework.jdbi.meta.FieldMeta;

public class SqlSelectFragment extends Fragment {
    private final List<Object> selectFields = new ArrayList<>();
    /**
     * Fixed at construction; the parent builder sets it only when it first creates this fragment.
     */
    private final boolean autoMatchColumnNameByMeta;
    String alias;

    public SqlSelectFragment(SqlFragment parent, boolean autoMatchColumnNameByMeta) {
        super(parent);
        this.autoMatchColumnNameByMeta = autoMatchColumnNameByMeta;
    }

    @Override
    public SqlSelectFragment alias(String alias) {
        this.alias = alias;
        return this;
    }

    @Override
    boolean isEmpty() {
        return selectFields.isEmpty();
    }

    @Override
    String toSql(EntityMeta<?> entityMeta, Map<String, Object> bindData, SqlDialect dialect, boolean withKeyword) {
        if (null == selectFields) {
            return "";
        }

        if (selectFields.size() == 1 && selectFields.get(0).equals("*")) {
            return "*";
        }

        StringBuilder sb = new StringBuilder();
        for (Object selectField : selectFields) {
            if (selectField instanceof SqlStaticFragment staticFragment) {
                sb.append(staticFragment.toSql(entityMeta, bindData, dialect, withKeyword)).append(",");
            } else {
                String fieldName = Os.toString(selectField);
                // Unlike GROUP BY and ORDER BY, this uses the field's select column rather than
                // its column name, and it throws FieldNotFoundException for an unknown name.
                if (autoMatchColumnNameByMeta) {
                    FieldMeta fieldMeta = entityMeta.findField(fieldName);
                    if (null == fieldMeta) {
                        throw new FieldNotFoundException(entityMeta, fieldName);
                    }

                    if (Ss.isNotBlank(alias)) {
                        sb.append(alias).append(".");
                    }

                    sb.append(fieldMeta.getSelectColumn()).append(",");
                } else {
                    // Unmatched names are output as given, without the alias prefix.
                    sb.append(selectField).append(",");
                }
            }
        }

        if (!sb.isEmpty()) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    public SqlSelectFragment fields(String... fields) {
        Collections.addAll(selectFields, fields);
        return this;
    }

    public SqlSelectFragment fields(List<String> fields) {
        selectFields.addAll(fields);
        return this;
    }

    public SqlSelectFragment fields(SqlStaticFragment... staticFragments) {
        Collections.addAll(selectFields, staticFragments);
        return this;
    }
}
