package org.ixvodex.jbolt.framework.jdbi;

/**
 * Sort order of one index column; IndexColumn uses ASC when none is given.
 */
public enum SortType {

    ASC, // 正序 ascending

    DESC //倒序 descending
    
}
