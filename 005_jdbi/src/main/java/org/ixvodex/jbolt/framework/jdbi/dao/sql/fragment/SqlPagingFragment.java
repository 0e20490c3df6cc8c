/*
 * A paging part that never counts as empty yet renders nothing; its alias is stored but not used
 * in rendering.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

import java.util.Map;

import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;

public class SqlPagingFragment extends Fragment {
    String alias;

    public SqlPagingFragment(SqlFragment parent) {
        super(parent);
    }

    @Override
    public SqlPagingFragment alias(String alias) {
        this.alias = alias;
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
