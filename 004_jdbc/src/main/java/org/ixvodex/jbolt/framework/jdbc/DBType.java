package org.ixvodex.jbolt.framework.jdbc;

/**
 * 数据库类型
 */
public enum DBType {
    /**
     * TDSQL_MYSQL is mapped to its own SqlMaker in SqlManager.
     */
    MYSQL,
    TDSQL_MYSQL // 腾讯 MYSQL 分布式特殊处理
}
