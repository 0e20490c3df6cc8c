package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

/**
 * The text is spliced directly between column and placeholder, so its spacing matters: EQ gives
 * "age=:k" and IN gives "age IN :k".
 */
public enum CndOperator {
    IN(" IN ", true),
    CONTAINS(" CONTAINS ", true),
    LIKE(" LIKE ", true),
    EQ("=", true),
    NEQ("!=", true),
    LT("<", true),
    LTE("<=", true),
    GT(">", true),
    GTE(">=", true),
    IS_NULL(" IS NULL", false),
    IS_NOT_NULL(" IS NOT NULL", false),

    /**
     * Without a dialect handler this renders just "col FULLTEXT " with no value.
     */
    FULLTEXT(" FULLTEXT ", false),
    /**
     * = ?
     */
    IN_PARTITION("=", true),
    /**
     * = ?
     */
    IN_PARTITION_DEPEND_EQUALS("=", true),
    ;

    final String str;
    final boolean argument;

    CndOperator(String str, boolean argument) {
        this.str = str;
        this.argument = argument;
    }

    /**
     * Matches on the SQL text, not the enum name, ignoring case and surrounding spaces, so "like"
     * gives LIKE; "is" gives IS_NULL. "=" always returns EQ, never the partition operators that
     * share it. No match returns null.
     */
    public static CndOperator fromName(String str) {
        for (CndOperator o : values()) {
            if (o.str.trim().equalsIgnoreCase(str.trim())) {
                return o;
            }
        }
        return "is".equalsIgnoreCase(str.trim()) ? IS_NULL : null;
    }

    @Override
    public String toString() {
        return str;
    }

    public boolean hasArgument() {
        return argument;
    }

}
