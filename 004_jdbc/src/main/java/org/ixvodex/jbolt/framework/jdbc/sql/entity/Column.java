/*
 * Describes one table column as a fluent builder that MySqlMaker turns into a column clause. Each
 * setter returns this so calls chain, for example
 * Column.create("id").type("bigint").notNull(true).autoIncrement(true). The operate string picks
 * the clause kind (create, add, modify or drop). changeName and the position setters also change
 * other fields, so the order of calls matters: a later setter can clear or override an earlier
 * one.
 */
package org.ixvodex.jbolt.framework.jdbc.sql.entity;

import java.util.Objects;

import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 表字段
 *
 */
public class Column {

    /*********************************字段：操作类型：创建、添加、修改、删除*********************************/
    public static final String CREATE = "create";
    /**
     * Values for operate. MySqlMaker matches the add, modify and drop literals; create matches no
     * case, so it gets no prefix and yields only the bare column definition.
     */
    public static final String ADD = "add";
    public static final String MODIFY = "modify";
    public static final String DROP = "drop";

    /*********************************字段：属性*********************************/
    private String name; // 字段名
    /**
     * Read only when operate is modify. There a non-blank value turns MODIFY COLUMN into CHANGE
     * COLUMN with the old and new names.
     */
    private String changeName; // 修改后字段名
    private String type; // 字段类型
    private boolean unsigned; // 无符号
    private boolean notNull = false; // 是否非空
    private boolean autoIncrement = false; // 是否自增
    /**
     * Holds a String whenever it is set through its setter, so equals compares text.
     */
    private Object defaultValue; // 默认值
    private String comment; // 注释
    /**
     * A null here makes MySqlMaker's switch throw NullPointerException, so a column passed to
     * makeCreateTableSql needs one. makeAlterTableSql skips the column instead when Ss.isBlank
     * holds for it.
     */
    private String operate;

    /*********************************字段：位置：前面、后面、首位、结尾*********************************/
    private String before;
    /**
     * The setters keep before, after, first and last mutually exclusive. MySqlMaker checks them in
     * that order; last writes no clause, as an added column goes last anyway.
     */
    private String after;
    private boolean first;
    private boolean last;

    /********************************静态方法*********************************/
    public static Column create(String name) {
        return new Column(name);
    }

    /*********************************构造函数*********************************/
    public Column() {
    }

    public Column(String name) {
        this();
        this.name = name;
    }

    /*********************************字段信息 Getter*********************************/
    public String name() {
        return name;
    }

    public Column name(String name) {
        this.name = name;
        return this;
    }

    public String type() {
        return type;
    }

    public Column type(String type) {
        this.type = type;
        return this;
    }

    public boolean unsigned() {
        return unsigned;
    }

    public Column unsigned(boolean isUnsigned) {
        this.unsigned = isUnsigned;
        return this;
    }

    public boolean notNull() {
        return notNull;
    }

    public Column notNull(boolean notNull) {
        this.notNull = notNull;
        return this;
    }

    public boolean autoIncrement() {
        return autoIncrement;
    }

    public Column autoIncrement(boolean autoIncrement) {
        this.autoIncrement = autoIncrement;
        return this;
    }

    public Object defaultValue() {
        return defaultValue;
    }

    /**
     * Stores toString() of the value, so defaultValue(0) and defaultValue("0") give equal columns,
     * and for a numeric type both are written as DEFAULT 0.
     */
    public Column defaultValue(Object defaultValue) {
        this.defaultValue = defaultValue == null ? null : defaultValue.toString();
        return this;
    }

    public String comment() {
        return comment;
    }

    public Column comment(String comment) {
        this.comment = comment;
        return this;
    }

    public String changeName() {
        return changeName;
    }

    /**
     * Also sets operate to MODIFY. A later operate(...) call overrides that.
     */
    public Column changeName(String changeName) {
        this.changeName = changeName;
        operate(MODIFY);
        return this;
    }

    public String operate() {
        return operate;
    }

    public Column operate(String operate) {
        this.operate = operate;
        return this;
    }

    public String after() {
        return after;
    }

    /**
     * The other position fields are cleared only when Ss.isNotBlank holds for the value.
     * after(null) just clears after and leaves before, first and last as they were.
     */
    public Column after(String after) {
        this.after = after;
        if (Ss.isNotBlank(after)) {
            before = null;
            first = false;
            last = false;
        }
        return this;
    }

    public String before() {
        return before;
    }

    public Column before(String before) {
        this.before = before;
        if (Ss.isNotBlank(before)) {
            after = null;
            first = false;
            last = false;
        }
        return this;
    }

    public boolean first() {
        return first;
    }

    public Column first(boolean first) {
        this.first = first;
        if (first) {
            before = null;
            after = null;
            last = false;
        }
        return this;
    }

    public boolean last() {
        return last;
    }

    public Column last(boolean last) {
        this.last = last;
        if (last) {
            before = null;
            after = null;
            first = false;
        }
        return this;
    }

    /**
     * Compares the definition fields only. changeName, operate and the position fields are
     * ignored, so two columns that differ only in placement count as equal.
     */
    public boolean equals(Column column) {
        return Objects.equals(name, column.name) && Objects.equals(type, column.type) &&
                unsigned == column.unsigned && notNull == column.notNull &&
                autoIncrement == column.autoIncrement && Objects.equals(comment, column.comment) &&
                Objects.equals(defaultValue, column.defaultValue);
    }

    /**
     * Copies every field into a Column built directly, so no Cloneable or super.clone is involved.
     * The copy can then be changed without touching the source.
     */
    @Override
    public Column clone() {
        Column column = new Column(name);
        column.changeName = changeName;
        column.type = type;
        column.unsigned = unsigned;
        column.notNull = notNull;
        column.autoIncrement = autoIncrement;
        column.comment = comment;
        column.defaultValue = defaultValue;
        column.first = first;
        column.last = last;
        column.before = before;
        column.after = after;
        column.operate = operate;
        return column;
    }
}
