/*
 * Mutable base for formatters holding two options: whether null values are skipped, and a format
 * pattern string. Setters return this so calls chain. The defaults are false and null.
 */
package org.ixvodex.jbolt.framework.common.lang;

import java.io.Serializable;

/**
 * 通用格式化器基类。
 * <p>
 * 提供空值忽略策略与格式化模式的通用配置。
 */
public class Formatter implements Serializable {

    /**
     * 是否忽略空值（null）字段。
     */
    private boolean ignoreNull;
    /**
     * 格式化模式字符串。
     */
    private String format;

    /**
     * 设置是否忽略空值。
     *
     * @param bool 是否忽略 null 值
     * @return 当前格式化器实例
     */
    public Formatter ignoreNull(boolean bool) {
        // Stored as given; the flag is only read back through isIgnoreNull.
        this.ignoreNull = bool;
        return this;
    }

    /**
     * 设置忽略空值，等价于 {@code ignoreNull(true)}。
     *
     * @return 当前格式化器实例
     */
    public Formatter ignoreNull() {
        return this.ignoreNull(true);
    }

    /**
     * 获取是否忽略空值。
     *
     * @return 是否忽略 null 值
     */
    public boolean isIgnoreNull() {
        return this.ignoreNull;
    }

    /**
     * 设置格式化模式。
     *
     * @param format 格式化模式字符串
     * @return 当前格式化器实例
     */
    public Formatter format(String format) {
        // The pattern is not validated, and passing null clears it back to the default.
        this.format = format;
        return this;
    }

    /**
     * 获取格式化模式。
     *
     * @return 格式化模式字符串
     */
    public String getFormat() {
        return this.format;
    }
}
