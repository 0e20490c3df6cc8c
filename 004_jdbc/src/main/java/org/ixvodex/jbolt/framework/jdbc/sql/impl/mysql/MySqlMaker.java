/*
 * Builds MySQL statements from the Table, Column and Index model. The three query builders read
 * information_schema for the connection's current database, with the table name placed in a quoted
 * literal. The create, alter and drop builders backtick-quote identifiers. They route each column
 * through makeCreateColumnSql and each index list through makeIndexesSql, and every clause those
 * return ends in a comma. makeCreateTableSql trims the final comma, while makeAlterTableSql keeps
 * it to separate the last clause from the COMMENT option it always adds.
 */
package org.ixvodex.jbolt.framework.jdbc.sql.impl.mysql;

import java.util.List;

import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.jdbc.sql.entity.Column;
import org.ixvodex.jbolt.framework.jdbc.sql.entity.Index;
import org.ixvodex.jbolt.framework.jdbc.sql.entity.Table;
import org.ixvodex.jbolt.framework.jdbc.sql.impl.AbstractSqlMaker;

public class MySqlMaker extends AbstractSqlMaker {

    /**
     * Returns null, which the SqlMaker contract uses for a feature this database type lacks.
     */
    @Override
    public String makeExistsTableSql(Table table) {
        return null;
    }

    @Override
    public String makeQueryTableSql(String table) {
        StringBuilder sql = new StringBuilder();
        sql.append("select t.TABLE_COMMENT as table_comment")
                .append(" from information_schema.tables t ")
                .append("where t.TABLE_NAME = '")
                .append(escapeSqlValue(table)).append("' and t.TABLE_SCHEMA = database()");
        return sql.toString();
    }

    /**
     * Yields one row per column. column_not_null and column_auto_increment come back as 1 or 0
     * from CASE expressions rather than as strings.
     */
    @Override
    public String makeQueryColumnsSql(String table) {
        StringBuilder sql = new StringBuilder();
        sql.append("select c.column_name as column_name")
                .append(",c.COLUMN_DEFAULT as column_default_value")
                .append(",c.COLUMN_TYPE as column_type")
                .append(",case when c.IS_NULLABLE = 'no' then 1 else 0 end as column_not_null")
                .append(",case when c.extra = 'auto_increment' then 1 else 0 end as column_auto_increment")
                .append(",c.COLUMN_COMMENT as column_comment")
                .append(" from information_schema.columns c ")
                .append("where c.table_name = '")
                .append(escapeSqlValue(table)).append("' and c.table_schema = database()");
        return sql.toString();
    }

    /**
     * STATISTICS has one row per indexed column, so a two-column index returns two rows with the
     * same index_name. NON_UNIQUE = 0 maps to 'UNIQUE', and the index named PRIMARY maps to
     * primary_key = 1.
     */
    @Override
    public String makeQueryIndexesSql(String table) {
        StringBuilder sql = new StringBuilder();
        sql.append("select s.INDEX_NAME as index_name")
                .append(",s.COLUMN_NAME as column_name")
                .append(",case when s.NON_UNIQUE = 0 then 'UNIQUE' else '' end as index_type")
                .append(",case when s.INDEX_NAME = 'PRIMARY' then 1 else 0 end as primary_key")
                .append(" from information_schema.STATISTICS s ")
                .append("where s.TABLE_NAME = '")
                .append(escapeSqlValue(table)).append("' and s.TABLE_SCHEMA = database()");
        return sql.toString();
    }

    /**
     * Every column must carry an operate because makeCreateColumnSql switches on it; with operate
     * create, each column yields a bare definition. Example: a column id bigint NOT NULL
     * AUTO_INCREMENT plus a primary-key index with operate create produces CREATE TABLE IF NOT
     * EXISTS `t`(`id` bigint NOT NULL AUTO_INCREMENT,PRIMARY KEY(...)).
     */
    @Override
    public String makeCreateTableSql(Table table) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ");
        sql.append("IF NOT EXISTS ");
        if (Ss.isNotBlank(table.schema())) {
            sql.append("`").append(table.schema()).append("`.");
        }
        sql.append("`").append(table.name()).append("`(");
        for (Column column : table.columns()) {
            sql.append(makeCreateColumnSql(column)).append(",");
        }
        if (table.indexes().size() > 0) {
            sql.append(makeIndexesSql(table.indexes()));
        }
        // Removes the comma left by the last column or index clause. With no columns and no
        // indexes, it removes the opening parenthesis instead.
        sql.setLength(sql.length() - 1);
        sql.append(")");
        if (Ss.isNotBlank(table.getShardKey())) {
            sql.append(" shardkey=`").append(table.getShardKey()).append("`");
        }
        if (Ss.isNotBlank(table.comment())) {
            sql.append(" COMMENT '").append(escapeSqlStr(table.comment())).append("'");
        }
        return sql.toString();
    }

    /**
     * A column is rendered only when Ss.isBlank is false for its operate. Example: a column c with
     * operate add and type int, on a table with comment x, gives ALTER TABLE `t` ADD COLUMN `c`
     * int NULL,COMMENT 'x'.
     */
    @Override
    public String makeAlterTableSql(Table table) {
        StringBuilder sql = new StringBuilder();
        sql.append("ALTER TABLE ");
        if (Ss.isNotBlank(table.schema())) {
            sql.append("`").append(table.schema()).append("`.");
        }
        sql.append("`").append(table.name()).append("` ");
        for (Column column : table.columns()) {
            if (Ss.isBlank(column.operate())) {
                continue;
            }
            sql.append(makeCreateColumnSql(column)).append(",");
        }
        if (table.indexes().size() > 0) {
            sql.append(makeIndexesSql(table.indexes()));
        }
        // Always written. A blank table comment becomes COMMENT '' because escapeSqlStr returns an
        // empty string for it.
        sql.append("COMMENT '").append(escapeSqlStr(table.comment())).append("'");
        return sql.toString();
    }

    @Override
    public String makeDropTableSql(Table table) {
        StringBuilder sql = new StringBuilder();
        sql.append("DROP TABLE IF EXISTS ");
        if (Ss.isNotBlank(table.schema())) {
            sql.append("`").append(table.schema()).append("`.");
        }
        sql.append("`").append(table.name()).append("`");
        return sql.toString();
    }

    /**
     * Escapes text for a single-quoted literal using backslashes: it's becomes it\'s, and a line
     * feed becomes a backslash followed by n. Input for which Ss.isBlank holds returns an empty
     * string.
     */
    private String escapeSqlStr(String str) {
        if (Ss.isBlank(str)) {
            return "";
        }
        // Backslashes are doubled first, so a trailing backslash can't escape the closing quote.
        str = str.replace("\\", "\\\\");
        return str.replaceAll("'", "\\\\'")
                .replaceAll("\r", "\\\\r")
                .replaceAll("\n", "\\\\n");
    }

    // 转义单引号字符串中的值，null 原样返回
    private String escapeSqlValue(String str) {
        // Doubles quotes instead of backslash-escaping them, so O'Brien becomes O''Brien. A null
        // name is appended as the text null between the quotes.
        return null == str ? null : str.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Builds one column clause in this order: prefix, backticked name, optional new name, then
     * type, UNSIGNED, NULL or NOT NULL, AUTO_INCREMENT, DEFAULT, COMMENT and position. Operate
     * create, or any value not matched, gets no prefix. A null operate throws NullPointerException
     * at the switch.
     */
    private String makeCreateColumnSql(Column column) {
        StringBuilder sql = new StringBuilder();

        switch (column.operate()) {
            case "add":
                sql.append("ADD COLUMN ");
                break;
            case "modify":
                // Example: name old, changeName new and type varchar(20) give CHANGE COLUMN `old`
                // `new` varchar(20) NULL.
                if (Ss.isNotBlank(column.changeName())) {
                    sql.append("CHANGE COLUMN ");
                } else {
                    sql.append("MODIFY COLUMN ");
                }
                break;
            case "drop":
                sql.append("DROP COLUMN ");
                break;
        }

        sql.append("`").append(column.name()).append("`");

        switch (column.operate()) {
            case "modify":
                if (Ss.isNotBlank(column.changeName())) {
                    sql.append(" `").append(column.changeName()).append("`");
                }
                break;
            case "drop":
                // A drop clause is only DROP COLUMN `name`, with no type or other attributes.
                return sql.toString();
        }

        sql.append(" ").append(column.type());
        if (column.unsigned()) {
            sql.append(" UNSIGNED");
        }
        sql.append(" ").append(column.notNull() ? "NOT " : "").append("NULL");
        if (column.autoIncrement()) {
            sql.append(" AUTO_INCREMENT");
        }
        if (null != column.defaultValue()) {
            sql.append(" DEFAULT ");
            // 字符类型的默认值加引号，其余原样输出
            if (column.type().toLowerCase().contains("char") || column.type().toLowerCase().contains("text")) {
                sql.append("'").append(escapeSqlStr(column.defaultValue().toString())).append("'");
            } else {
                sql.append(column.defaultValue().toString());
            }
        }
        if (Ss.isNotBlank(column.comment())) {
            sql.append(" COMMENT ").append("'")
                    .append(escapeSqlStr(column.comment())).append("'");
        }

        switch (column.operate()) {
            case "add":
            case "modify":
                // Checked in the order before, after, first. last needs no clause, since an added
                // column goes last anyway. CREATE and DROP get no position clause.
                if (Ss.isNotBlank(column.before())) {
                    sql.append(" BEFORE `").append(column.before()).append("`");
                } else if (Ss.isNotBlank(column.after())) {
                    sql.append(" AFTER `").append(column.after()).append("`");
                } else if (column.first()) {
                    sql.append(" FIRST");
                }
                break;
        }
        return sql.toString();
    }

    /**
     * Renders each index by its operate. create gives PRIMARY KEY(...) or the type followed by
     * INDEX `name`(...), and add puts ADD in front of the same clause. rename gives RENAME INDEX
     * `old` TO `new`, and drop gives DROP PRIMARY KEY or DROP INDEX `name`. Renaming a primary
     * key, or an operate that matches no case, emits nothing.
     */
    private String makeIndexesSql(List<Index> indexes) {
        if (indexes.isEmpty()) {
            return "";
        }

        StringBuilder sql = new StringBuilder();
        for (Index index : indexes) {
            // Each case ends its clause with a comma, which parts it from the caller's next clause.
            switch (Ss.bvl(index.operate())) {
                case "create":
                    if (index.primaryKey()) {
                        sql.append("PRIMARY KEY");
                    } else {
                        sql.append(Ss.bvl(index.type())).append(" INDEX `").append(index.name()).append("`");
                    }
                    sql.append("(").append("`").append(Cs.join(index.columns(), "`,`")).append("`),");
                    break;
                case "add":
                    if (index.primaryKey()) {
                        sql.append("ADD PRIMARY KEY");
                    } else {
                        sql.append("ADD ").append(Ss.bvl(index.type())).append(" INDEX `").append(index.name()).append("`");
                    }
                    sql.append("(").append("`").append(Cs.join(index.columns(), "`,`")).append("`),");
                    break;
                case "rename":
                    if (!index.primaryKey()) {
                        sql.append("RENAME INDEX `").append(index.name()).append("` TO `").append(index.changeName()).append("`,");
                    }
                    break;
                case "drop":
                    if (index.primaryKey()) {
                        sql.append("DROP PRIMARY KEY,");
                    } else {
                        sql.append("DROP INDEX `").append(index.name()).append("`,");
                    }
                    break;
            }
        }
        return sql.toString();
    }

}
