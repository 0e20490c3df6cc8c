/*
 * Describes one table index as a fluent builder that MySqlMaker renders, according to operate,
 * into a PRIMARY KEY, INDEX, ADD, RENAME INDEX or DROP clause. The index owns its columns list,
 * which grows through columns(...). primaryKey(true) rewrites the name and type, so a name or type
 * set before that call is lost.
 */
package org.ixvodex.jbolt.framework.jdbc.sql.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 表索引
 *
 */
public class Index {

    /*********************************字段：操作类型：创建、添加、重命名、删除*********************************/
    public static final String CREATE = "create";
    public static final String ADD = "add";
    public static final String RENAME = "rename";
    public static final String DROP = "drop";

    /*********************************字段：属性*********************************/
    private String name; // 索引名
    private String changeName; // 修改后索引名
    /**
     * Empty unless set. "UNIQUE" and "" match the two index_type values that makeQueryIndexesSql
     * returns.
     */
    private String type = ""; // 索引类型（唯一、全文等）
    private boolean primaryKey; // 是否主键
    private final List<String> columns = new ArrayList<>(); // 索引字段
    private String operate;

    /******************************静态方法************************************/
    public static Index create() {
        return new Index();
    }

    public static Index create(String name) {
        return new Index(name);
    }

    public static Index createUnique(String name) {
        return Index.create(name).type("UNIQUE");
    }

    /*********************************构造函数*********************************/
    public Index() {
    }

    public Index(String name) {
        this();
        this.name = name;
    }

    /*********************************字段 Getter*********************************/
    public String name() {
        return name;
    }

    public Index name(String name) {
        this.name = name;
        return this;
    }

    public String type() {
        return type;
    }

    public Index type(String type) {
        this.type = type;
        return this;
    }

    /**
     * Returns the live list, so changes the caller makes show up in the index.
     */
    public List<String> columns() {
        return columns;
    }

    /**
     * Appends in order and keeps duplicates. A null or empty array leaves the list as it is.
     */
    public Index columns(String... columns) {
        if (null == columns || columns.length == 0) {
            return this;
        }
        Collections.addAll(this.columns, columns);
        return this;
    }

    public String changeName() {
        return changeName;
    }

    public Index changeName(String changeName) {
        this.changeName = changeName;
        return this;
    }

    public String operate() {
        return operate;
    }

    public Index operate(String operate) {
        this.operate = operate;
        return this;
    }

    public boolean primaryKey() {
        return primaryKey;
    }

    /**
     * true forces the name "primary_key" and the type UNIQUE. false only clears the flag and keeps
     * any forced name and type.
     */
    public Index primaryKey(boolean isPrimaryKey) {
        this.primaryKey = isPrimaryKey;
        if (isPrimaryKey) {
            name = "primary_key";
            type = "UNIQUE";
        }
        return this;
    }

    /**
     * Ignores columns, changeName and operate, so two indexes with the same name over different
     * columns compare equal.
     */
    public boolean equals(Index index) {
        return Objects.equals(name, index.name) && Objects.equals(type, index.type) &&
                primaryKey == index.primaryKey;
    }

    /**
     * The clone gets its own columns list holding the same names, so adding columns to one does
     * not affect the other.
     */
    @Override
    public Index clone() {
        Index i = new Index(name);
        i.changeName = changeName;
        i.type = type;
        i.primaryKey = primaryKey;
        i.columns.addAll(columns);
        i.operate = operate;
        return i;
    }

}
