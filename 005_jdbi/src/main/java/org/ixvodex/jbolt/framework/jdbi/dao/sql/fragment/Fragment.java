/*
 * Base for clause builders that belong to an SqlFragment. end returns that parent for chained
 * building. Subclasses supply the alias setter, the empty check and SQL rendering with or without
 * the clause keyword.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

import java.util.Map;

import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;

public abstract class Fragment {
    final SqlFragment parent;
    String alias;

    public Fragment(SqlFragment parent) {
        this.parent = parent;
    }

    public abstract Fragment alias(String alias);

    public String alias() {
        return alias;
    }

    public SqlFragment end() {
        return parent;
    }

    abstract boolean isEmpty();

    abstract String toSql(EntityMeta<?> entityMeta, Map<String, Object> bindData, SqlDialect dialect, boolean withKeyword);
}
