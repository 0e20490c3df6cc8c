package org.ixvodex.jbolt.framework.jdbc.sql;

import java.io.Serializable;

import org.ixvodex.jbolt.framework.jdbc.sql.entity.Table;

/**
 * SQL 制造者
 */
public interface SqlMaker extends Serializable {

    /**
     * 创建判断表是否存在 SQL，如果该类型数据库没有该功能方法，则返回 null
     *
     * @param table 表对象
     * @return SQL
     */
    String makeExistsTableSql(Table table);

    /**
     * 创建查询表信息 SQL，如果该类型数据库没有该功能方法，则返回 null
     *
     * @param table 表名
     * @return SQL
     */
    String makeQueryTableSql(String table);

    /**
     * 创建查询表字段信息 SQL，如果该类型数据库没有该功能方法，则返回 null
     *
     * @param table 表名
     * @return SQL
     */
    String makeQueryColumnsSql(String table);

    /**
     * 创建查询表索引信息 SQL，如果该类型数据库没有该功能方法，则返回 null
     *
     * @param table 表名
     * @return SQL
     */
    String makeQueryIndexesSql(String table);

    /**
     * 创建建表语句，一条 SQL
     *
     * @param table 表对象
     * @return SQL
     */
    String makeCreateTableSql(Table table);


    /**
     * 创建修改表语句
     *
     * @param table 表对象
     * @return SQL
     */
    String makeAlterTableSql(Table table);

    /**
     * 创建删除表语句
     *
     * @param table 表对象
     * @return SQL
     */
    String makeDropTableSql(Table table);

}
