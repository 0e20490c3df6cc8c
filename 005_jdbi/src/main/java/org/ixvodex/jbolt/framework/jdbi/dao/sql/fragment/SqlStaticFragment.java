/*
 * Wraps a literal SQL string that is output unchanged wherever a fragment is accepted, ignoring
 * metadata, bindings, dialect and the keyword flag.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

import java.util.Map;

import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;

public class SqlStaticFragment extends Fragment {
    final String script;

    public SqlStaticFragment(SqlFragment sqlFragment, String script) {
        super(sqlFragment);
        this.script = script;
    }

    @Override
    public Fragment alias(String alias) {
        // Returns null instead of this, so an alias call cannot be chained on a static fragment.
        return null;
    }

    @Override
    boolean isEmpty() {
        return false;
    }

    @Override
    String toSql(EntityMeta<?> entityMeta, Map<String, Object> bindData, SqlDialect dialect, boolean withKeyword) {
        return script;
    }
}
