/*
 * Holds a row as an insertion-ordered map whose keys are transformed on both write and read: put
 * and get pass each key through Ss.snakeCase and then lower-case it, so a lookup computes the same
 * key that storage used. Each typed getter reads through that get and converts with an Os or Ts
 * helper, and each two-argument form substitutes its default through Os.nvl.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.entity;

import java.util.Date;
import java.util.LinkedHashMap;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.common.util.Ts;

/**
 * 记录
 */
public class RowRecord extends LinkedHashMap<String, Object> implements Entity {
    /**
     * 构造方法
     *
     * @param initialCapacity 容量大小
     */
    public RowRecord(int initialCapacity) {
        // Only presizes the underlying LinkedHashMap; it still grows past this capacity as entries
        // are added.
        super(initialCapacity);
    }

    /**
     * 构造方法
     */
    public RowRecord() {
    }

    @Override
    public Object put(String key, Object value) {
        // Lower-casing after snakeCase keeps the stored key identical to the one get computes, so
        // a value written under a key is found again under that same key.
        return super.put(Ss.snakeCase(key).toLowerCase(), value);
    }

    @Override
    public Object get(Object key) {
        // The Object key goes through Os.toString first, so a non-string key follows the same
        // transform that put applies.
        return super.get(Ss.snakeCase(Os.toString(key)).toLowerCase());
    }

    public String getString(String column) {
        return Os.toString(get(column));
    }

    /**
     * Returns defaultValue through Os.nvl when the converted value is null; every typed getter
     * below repeats this pattern.
     */
    public String getString(String column, String defaultValue) {
        return Os.nvl(getString(column), defaultValue);
    }

    public Integer getInt(String column) {
        return Os.toInteger(get(column));
    }

    public Integer getInt(String column, Integer defaultValue) {
        return Os.nvl(getInt(column), defaultValue);
    }

    public Long getLong(String column) {
        return Os.toLong(get(column));
    }

    public Long getLong(String column, Long defaultValue) {
        return Os.nvl(getLong(column), defaultValue);
    }

    public Double getDouble(String column) {
        return Os.toDouble(get(column));
    }

    public Double getDouble(String column, Double defaultValue) {
        return Os.nvl(getDouble(column), defaultValue);
    }

    public Boolean getBoolean(String column) {
        return Os.toBoolean(get(column));
    }

    public Boolean getBoolean(String column, Boolean defaultValue) {
        return Os.nvl(getBoolean(column), defaultValue);
    }

    public Float getFloat(String column) {
        return Os.toFloat(get(column));
    }

    public Float getFloat(String column, Float defaultValue) {
        return Os.nvl(getFloat(column), defaultValue);
    }

    public Short getShort(String column) {
        return Os.toShort(get(column));
    }

    public Short getShort(String column, Short defaultValue) {
        return Os.nvl(getShort(column), defaultValue);
    }

    public Byte getByte(String column) {
        return Os.toByte(get(column));
    }

    public Byte getByte(String column, Byte defaultValue) {
        return Os.nvl(getByte(column), defaultValue);
    }

    /**
     * Dates are converted by Ts.toDate rather than an Os helper, but they are still read through
     * the transformed get.
     */
    public Date getDate(String column) {
        return Ts.toDate(get(column));
    }

    public Date getDate(String column, Date defaultValue) {
        return Os.nvl(getDate(column), defaultValue);
    }
    
}
