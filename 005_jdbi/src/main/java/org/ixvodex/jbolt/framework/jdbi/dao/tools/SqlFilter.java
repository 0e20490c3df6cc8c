/*
 * Read-only contract for a column filter, made of three name collections and a null-skipping flag.
 * Filter is a builder that implements it.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.tools;

import java.util.Collection;

/**
 * Per-call column filter for SELECT, INSERT and UPDATE. Names may be field or column names. The
 * getters never return null.
 */
public interface SqlFilter {

    Collection<String> getIncludeFields();

    Collection<String> getExcludeFields();

    Collection<String> getRequisiteFields();

    /**
     * Leaves null-valued fields out of INSERT and UPDATE.
     */
    boolean isIgnoreNull();
}
