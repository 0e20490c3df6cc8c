/*
 * Keeps one static SqlMaker per DBType. A static block registers the TDSQL and MySQL makers when
 * the class loads. setSqlMaker replaces an entry, and getSqlMaker returns null for a type that has
 * none.
 */
package org.ixvodex.jbolt.framework.jdbc.sql;

import java.util.HashMap;
import java.util.Map;

import org.ixvodex.jbolt.framework.jdbc.DBType;
import org.ixvodex.jbolt.framework.jdbc.sql.impl.mysql.MySqlMaker;
import org.ixvodex.jbolt.framework.jdbc.sql.impl.tdsql_mysql.TencentTdsqlMaker;

/**
 * SQL 管理器
 * <pre>
 *     获取或设置 SQL 制造器
 * </pre>
 */
public class SqlManager {
    /**
     * Declared above the static block so the map already exists when the block runs.
     */
    private static final Map<DBType, SqlMaker> SQL_MAKERS = new HashMap<>();

    public static void setSqlMaker(DBType dbType, SqlMaker sqlMaker) {
        SQL_MAKERS.put(dbType, sqlMaker);
    }

    public static SqlMaker getSqlMaker(DBType dbType) {
        return SQL_MAKERS.get(dbType);
    }

    static {
        // 设置 MYSQL 系列 SQL 生成器
        setSqlMaker(DBType.TDSQL_MYSQL, new TencentTdsqlMaker());
        setSqlMaker(DBType.MYSQL, new MySqlMaker());
    }
}
