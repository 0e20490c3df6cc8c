package org.ixvodex.jbolt.framework.jdbc.sql.impl.tdsql_mysql;

import java.util.List;

import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.jdbc.sql.entity.Column;
import org.ixvodex.jbolt.framework.jdbc.sql.entity.Index;
import org.ixvodex.jbolt.framework.jdbc.sql.entity.Table;
import org.ixvodex.jbolt.framework.jdbc.sql.impl.AbstractSqlMaker;

public class TencentTdsqlMaker extends AbstractSqlMaker {

    @Override
    public String makeExistsTableSql(Table table) {
        return null;
    }

    @Override
    public String makeQueryTableSql(String tableName) {
        return "select t.TABLE_COMMENT as table_comment from information_schema.tables t where t.TABLE_SCHEMA = database() and t.TABLE_NAME = '" + escapeSqlStr(tableName) + "'";
    }

    @Override
    public String makeQueryColumnsSql(String tableName) {
        return "select c.column_name as column_name,c.COLUMN_DEFAULT as column_default_value,c.COLUMN_TYPE as column_type,case when c.IS_NULLABLE = 'no' then 1 else 0 end as column_not_null,case when c.extra = 'auto_increment' then 1 else 0 end as column_auto_increment,c.COLUMN_COMMENT as column_comment from information_schema.columns c where c.table_schema = database() and c.table_name = '" + escapeSqlStr(tableName) + "'";
    }

    @Override
    public String makeQueryIndexesSql(String tableName) {
        return "select s.INDEX_NAME as index_name,s.COLUMN_NAME as column_name,case when s.NON_UNIQUE = 0 then 'UNIQUE' else '' end as index_type,case when s.INDEX_NAME = 'PRIMARY' then 1 else 0 end as primary_key from information_schema.STATISTICS s where s.TABLE_SCHEMA = database() and s.TABLE_NAME = '" + escapeSqlStr(tableName) + "'";
    }

    @Override
    public String makeCreateTableSql(Table table) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        if (Ss.isNotBlank(table.schema())) {
            sql.append("`").append(escapeIdentifier(table.schema())).append("`.");
        }
        sql.append("`").append(escapeIdentifier(table.name())).append("`(");
        for (Column column : table.columns()) {
            sql.append(makeCreateColumnSql(column)).append(",");
        }
        if (!table.indexes().isEmpty()) {
            sql.append(makeIndexesSql(table.indexes()));
        }
        sql.setLength(sql.length() - 1);
        sql.append(")");
        if (Ss.isNotBlank(table.getShardKey())) {
            sql.append(" shardkey=`").append(escapeIdentifier(table.getShardKey())).append("`");
        }
        if (Ss.isNotBlank(table.comment())) {
            sql.append(" COMMENT '").append(escapeSqlStr(table.comment())).append("'");
        }
        return sql.toString();
    }

    @Override
    public String makeAlterTableSql(Table table) {
        StringBuilder sql = new StringBuilder();
        sql.append("ALTER TABLE ");
        if (Ss.isNotBlank(table.schema())) {
            sql.append("`").append(escapeIdentifier(table.schema())).append("`.");
        }
        sql.append("`").append(escapeIdentifier(table.name())).append("` ");
        for (Column column : table.columns()) {
            if (Ss.isBlank(column.operate())) {
                continue;
            }
            sql.append(makeCreateColumnSql(column)).append(",");
        }
        if (table.indexes().size() > 0) {
            sql.append(makeIndexesSql(table.indexes()));
        }
        sql.append("COMMENT '").append(escapeSqlStr(table.comment())).append("'");
        return sql.toString();
    }

    @Override
    public String makeDropTableSql(Table table) {
        StringBuilder sql = new StringBuilder();
        sql.append("DROP TABLE IF EXISTS ");
        if (Ss.isNotBlank(table.schema())) {
            sql.append("`").append(escapeIdentifier(table.schema())).append("`.");
        }
        sql.append("`").append(escapeIdentifier(table.name())).append("`");
        return sql.toString();
    }

    private String escapeIdentifier(String name) {
        if (name == null) {
            return null;
        }
        return name.replace("`", "``");
    }

    private String escapeSqlStr(String str) {
        if (Ss.isBlank(str)) {
            return "";
        }
        return str.replace("\\", "\\\\")
                .replaceAll("'", "\\\\'")
                .replaceAll("\r", "\\\\r")
                .replaceAll("\n", "\\\\n");
    }

    private String makeCreateColumnSql(Column column) {
        StringBuilder sql = new StringBuilder();
        switch (column.operate()) {
            case "add":
                sql.append("ADD COLUMN ");
                break;
            case "modify":
                if (Ss.isNotBlank(column.changeName())) {
                    sql.append("CHANGE COLUMN ");
                } else {
                    sql.append("MODIFY COLUMN ");
                }
                break;
            case "drop":
                sql.append("DROP COLUMN ");
                break;
            default:
                break;
        }
        // 字段名称
        sql.append("`").append(escapeIdentifier(column.name())).append("`");
        switch (column.operate()) {
            case "modify":
                if (Ss.isNotBlank(column.changeName())) {
                    sql.append(" `").append(escapeIdentifier(column.changeName())).append("`");
                }
                break;
            case "drop":
                return sql.toString();
            default:
                break;
        }
        // 字段类型
        sql.append(" ").append(column.type());
        if (column.unsigned()) {
            sql.append(" UNSIGNED");
        }
        // 是否允许NULL
        sql.append(" ").append(column.notNull() ? "NOT " : "").append("NULL");
        // 是否自动增长
        if (column.autoIncrement()) {
            sql.append(" AUTO_INCREMENT");
        }
        // 默认值
        if (null != column.defaultValue()) {
            sql.append(" DEFAULT ");
            if (column.type().toLowerCase().contains("char")
                    || column.type().toLowerCase().contains("text")) {
                sql.append("'").append(escapeSqlStr(column.defaultValue().toString())).append("'");
            } else {
                sql.append(column.defaultValue().toString());
            }
        }
        // 字段注释
        if (Ss.isNotBlank(column.comment())) {
            sql.append(" COMMENT ").append("'").append(escapeSqlStr(column.comment())).append("'");
        }
        switch (column.operate()) {
            case "add":
            case "modify":
                // 字段位置
                if (Ss.isNotBlank(column.before())) {
                    sql.append(" BEFORE `").append(escapeIdentifier(column.before())).append("`");
                } else if (Ss.isNotBlank(column.after())) {
                    sql.append(" AFTER `").append(escapeIdentifier(column.after())).append("`");
                } else if (column.first()) {
                    sql.append(" FIRST");
                }
            default:
                break;
        }
        return sql.toString();
    }

    private String makeIndexesSql(List<Index> indexes) {
        if (indexes.size() == 0) {
            return "";
        }
        StringBuilder sql = new StringBuilder();
        for (Index index : indexes) {
            switch (Ss.bvl(index.operate())) {
                case "create":
                    if (index.primaryKey()) {
                        sql.append("PRIMARY KEY");
                    } else {
                        sql.append(Ss.bvl(index.type())).append(" INDEX ")
                                .append("`").append(escapeIdentifier(index.name())).append("`");
                    }
                    sql.append("(").append("`").append(escapeIdentifier(Cs.join(index.columns(), "\u0000")).replace("\u0000", "`,`")).append("`)");
                    sql.append(",");
                    break;
                case "add":
                    if (index.primaryKey()) {
                        sql.append("ADD PRIMARY KEY");
                    } else {
                        sql.append("ADD ").append(Ss.bvl(index.type())).append(" INDEX ")
                                .append("`").append(escapeIdentifier(index.name())).append("`");
                    }
                    sql.append("(").append("`").append(escapeIdentifier(Cs.join(index.columns(), "\u0000")).replace("\u0000", "`,`")).append("`)");
                    sql.append(",");
                    break;
                case "rename":
                    if (index.primaryKey()) {
                        // 无需修改主键名称
                    } else {
                        sql.append("RENAME INDEX `").append(escapeIdentifier(index.name())).append("`")
                                .append(" TO ")
                                .append("`").append(escapeIdentifier(index.changeName())).append("`");
                        sql.append(",");
                    }
                    break;
                case "drop":
                    if (index.primaryKey()) {
                        sql.append("DROP PRIMARY KEY");
                    } else {
                        sql.append("DROP INDEX `").append(escapeIdentifier(index.name())).append("`");
                    }
                    sql.append(",");
                    break;
                default:
                    break;
            }
        }
        return sql.toString();
    }
}
