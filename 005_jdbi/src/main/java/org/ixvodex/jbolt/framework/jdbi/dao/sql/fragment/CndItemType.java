package org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment;

/**
 * 条件类型
 */
public enum CndItemType {

    /**
     * 组
     */
    GROUP,

    /**
     * 等值
     */
    EQUATION
}
