/*
 * Immutable pairing of a field or column name with ASC or DESC, built directly or through the asc
 * and desc factories.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

import org.ixvodex.jbolt.framework.jdbi.SortType;

/**
 * One ORDER BY entry: a field or column name with its sort type.
 */
public class OrderBy {
    private final String field;
    private final SortType sortType;

    public OrderBy(String field, SortType sortType) {
        this.field = field;
        this.sortType = sortType;
    }

    /**
     * asc("name") is the same as new OrderBy("name", SortType.ASC).
     */
    public static OrderBy asc(String field) {
        return new OrderBy(field, SortType.ASC);
    }

    public static OrderBy desc(String field) {
        return new OrderBy(field, SortType.DESC);
    }

    public String getField() {
        return field;
    }

    public SortType getSortType() {
        return sortType;
    }
}
