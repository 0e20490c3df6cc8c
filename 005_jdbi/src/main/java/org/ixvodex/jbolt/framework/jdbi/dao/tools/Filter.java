/*
 * Builds a SqlFilter through chained calls: include, exclude and requisite each add names to their
 * own set, and ignoreNull sets the flag, which starts false. Each set is a LinkedHashSet, so names
 * keep the order in which they were first added, and repeats are dropped.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.tools;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 字段过滤器
 */
public class Filter implements SqlFilter {
    private final Set<String> includeFields = new LinkedHashSet<>();
    private final Set<String> excludeFields = new LinkedHashSet<>();
    private final Set<String> requisiteFields = new LinkedHashSet<>();
    private boolean ignoreNull;

    /**
     * An empty filter selects every mapped field.
     */
    public static Filter make() {
        return new Filter();
    }

    public Filter include(String... fieldOrColumnNames) {
        // Names are added as given, and an empty call adds nothing.
        Collections.addAll(includeFields, fieldOrColumnNames);
        return this;
    }

    public Filter exclude(String... fieldOrColumnNames) {
        Collections.addAll(excludeFields, fieldOrColumnNames);
        return this;
    }

    public Filter requisite(String... fieldOrColumnNames) {
        Collections.addAll(requisiteFields, fieldOrColumnNames);
        return this;
    }

    public Filter ignoreNull(boolean ignoreNull) {
        this.ignoreNull = ignoreNull;
        return this;
    }

    @Override
    public Collection<String> getIncludeFields() {
        // The unmodifiable view still shows names added later through the builder, but callers
        // cannot change the set through it.
        return Collections.unmodifiableSet(includeFields);
    }

    @Override
    public Collection<String> getExcludeFields() {
        return Collections.unmodifiableSet(excludeFields);
    }

    @Override
    public Collection<String> getRequisiteFields() {
        return Collections.unmodifiableSet(requisiteFields);
    }

    @Override
    public boolean isIgnoreNull() {
        return ignoreNull;
    }
}
