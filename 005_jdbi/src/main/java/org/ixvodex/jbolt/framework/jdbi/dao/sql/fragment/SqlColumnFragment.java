/*
 * Collects column names to include or exclude, plus an alias, through builder calls. isEmpty is
 * always false and toSql always returns an empty string, so rendering adds no SQL text.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;

public class SqlColumnFragment extends Fragment {
    List<String> includes;
    List<String> excludes;
    String alias;

    public SqlColumnFragment(SqlFragment parent) {
        super(parent);
    }

    @Override
    public SqlColumnFragment alias(String alias) {
        this.alias = alias;
        return this;
    }

    /**
     * The list is created on the first call; names are appended in order and duplicates are kept.
     */
    SqlColumnFragment include(String... fieldOrColumnName) {
        if (null == includes) {
            includes = new ArrayList<>();
        }
        Collections.addAll(includes, fieldOrColumnName);
        return this;
    }

    SqlColumnFragment exclude(String... fieldOrColumnName) {
        if (null == excludes) {
            excludes = new ArrayList<>();
        }
        Collections.addAll(excludes, fieldOrColumnName);
        return this;
    }

    @Override
    boolean isEmpty() {
        return false;
    }

    @Override
    String toSql(EntityMeta<?> entityMeta, Map<String, Object> bindData, SqlDialect dialect, boolean withKeyword) {
        return "";
    }
}
