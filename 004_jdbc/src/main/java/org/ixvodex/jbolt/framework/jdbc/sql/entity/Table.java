/*
 * Collects a table's schema, name, comment, shard key, columns, indexes and row maps for a
 * SqlMaker to render. Columns, indexes and records live in final lists that the getters hand out
 * directly, and the varargs adders append to them. The lookup helpers scan linearly and return the
 * first match by exact, case-sensitive name. The bulk setters stamp an operate value onto every
 * column or index before a create or alter statement is made.
 */
package org.ixvodex.jbolt.framework.jdbc.sql.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 表
 *
 */
public class Table {
    /*********************************字段*********************************/
    private String schema;
    private String name; // 表名
    private String comment; // 注释
    /**
     * Read only by makeCreateTableSql, which appends shardkey=`key` after the column list when it
     * is set.
     */
    private String shardKey;
    private final List<Column> columns = new ArrayList<>(); // 字段
    private final List<Index> indexes = new ArrayList<>(); // 索引
    /**
     * Row data held as maps; MySqlMaker does not read it.
     */
    private final List<Map<String, Object>> records = new ArrayList<>(); // 记录

    /*********************************静态方法*********************************/
    public static Table create(String name) {
        return new Table(name);
    }

    /*********************************构造函数*********************************/
    public Table() {
    }

    public Table(String name) {
        this();
        this.name = name;
    }

    public Table(String name, String comment) {
        this(name);
        this.comment = comment;
    }

    /*********************************属性 Getter*********************************/

    public String schema() {
        return schema;
    }

    public Table schema(String schema) {
        this.schema = schema;
        return this;
    }

    public String name() {
        return name;
    }

    public Table name(String name) {
        this.name = name;
        return this;
    }

    public String comment() {
        return comment;
    }

    public Table comment(String comment) {
        this.comment = comment;
        return this;
    }

    /**
     * Returns the live list, so adding or removing through it changes the table.
     */
    public List<Column> columns() {
        return columns;
    }

    /**
     * Appends without checking names. If two columns share a name, containsColumn and getColumn
     * only ever see the first.
     */
    public Table columns(Column... columns) {
        if (null == columns || columns.length == 0) {
            return this;
        }
        Collections.addAll(this.columns, columns);
        return this;
    }

    public List<Index> indexes() {
        return indexes;
    }

    public Table indexes(Index... indexes) {
        if (null == indexes || indexes.length == 0) {
            return this;
        }
        Collections.addAll(this.indexes, indexes);
        return this;
    }

    public Table clearIndexes() {
        indexes.clear();
        return this;
    }

    /**
     * Returns true as soon as any index has the primaryKey flag, whatever its operate.
     */
    public boolean hasPrimaryKey() {
        for (Index index : indexes) {
            if (index.primaryKey()) {
                return true;
            }
        }
        return false;
    }

    public Table allColumnsNotNull(boolean notNull) {
        for (Column column : columns) {
            column.notNull(notNull);
        }
        return this;
    }

    /**
     * Useful before makeCreateTableSql, which needs a non-null operate on each column. For
     * example, allColumnsOperate(Column.CREATE) turns each column into a bare definition.
     */
    public Table allColumnsOperate(String operate) {
        for (Column column : columns) {
            column.operate(operate);
        }
        return this;
    }

    public Table allIndexesOperate(String operate) {
        for (Index index : indexes) {
            index.operate(operate);
        }
        return this;
    }

    /**
     * Calls name() on each column, so every column must have a name or this throws
     * NullPointerException.
     */
    public boolean containsColumn(String columnName) {
        for (Column column : columns) {
            if (column.name().equals(columnName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored Column itself, not a copy, so edits through it change the table. It
     * returns null when no name matches.
     */
    public Column getColumn(String columnName) {
        for (Column column : columns) {
            if (column.name().equals(columnName)) {
                return column;
            }
        }
        return null;
    }

    public boolean containsIndex(String indexName) {
        for (Index index : indexes) {
            if (index.name().equals(indexName)) {
                return true;
            }
        }
        return false;
    }

    public Index getIndex(String indexName) {
        for (Index index : indexes) {
            if (index.name().equals(indexName)) {
                return index;
            }
        }
        return null;
    }

    /**
     * True only when a primary-key index lists the column. A unique index that is not the primary
     * key does not count.
     */
    public boolean containsPrimaryKey(String columnName) {
        for (Index index : indexes) {
            if (index.primaryKey() && index.columns().contains(columnName)) {
                return true;
            }
        }
        return false;
    }

    public Table records(Map<String, Object>... records) {
        if (null == records || records.length == 0) {
            return this;
        }
        Collections.addAll(this.records, records);
        return this;
    }

    public List<Map<String, Object>> records() {
        return records;
    }

    public String getShardKey() {
        return shardKey;
    }

    public void setShardKey(String shardKey) {
        this.shardKey = shardKey;
    }

}
