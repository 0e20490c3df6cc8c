/*
 * Insertion-ordered, String-keyed map whose setters return the map itself so calls can be chained,
 * with helpers for collecting several values under one key and typed getters. Every typed getter
 * reads through the overridden get, which falls back to Os.ejectProperty when a key is absent, and
 * then converts the value with the matching Os conversion. Multi-value keys are built either
 * eagerly as lists by add or only on the second value by lazyAdd.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.ixvodex.jbolt.framework.common.JBolt;

public class Kvs extends LinkedHashMap<String, Object> {

    public static Kvs create() {
        return new Kvs();
    }

    public static Kvs create(Map<String, ?> map) {
        return create().set(map);
    }

    public static Kvs create(String key, Object value) {
        return create().set(key, value);
    }

    public static Kvs create(Properties properties) {
        return create().setAll(properties);
    }

    /**
     * A null map is ignored; entries from map overwrite existing keys.
     */
    public Kvs set(Map<String, ?> map) {
        if (null == map) {
            return this;
        }
        this.putAll(map);
        return this;
    }

    public Kvs set(String key, Object value) {
        this.put(key, value);
        return this;
    }

    /**
     * Always stores values in a List. An existing List value is appended to, while any other
     * existing value, including null, is replaced by a new list; for example, add("a",1) when "a"
     * holds 5 leaves [1].
     */
    public Kvs add(String key, Object value) {
        List rs;
        if (this.containsKey(key)) {
            Object val = this.get(key);
            if (val instanceof List) {
                rs = (List) JBolt.cast(val);
            } else {
                this.put(key, rs = new ArrayList<>());
            }
        } else {
            this.put(key, rs = new ArrayList<>());
        }
        rs.add(value);
        return this;
    }

    /**
     * Keeps a single value unwrapped and switches to a list only on the second add. lazyAdd("a",1)
     * stores 1, lazyAdd("a",2) makes [1, 2], and a third call appends to that list.
     */
    public Kvs lazyAdd(String key, Object value) {
        if (this.containsKey(key)) {
            Object val = this.get(key);
            if (val instanceof List) {
                ((List) val).add(value);
            } else {
                List<Object> tv = new ArrayList<>();
                tv.add(val);
                tv.add(value);
                this.put(key, tv);
            }
        } else {
            this.put(key, value);
        }
        return this;
    }

    /**
     * Passes null as the middle argument and defValue as the fallback to Os.toString.
     */
    public String getString(String key, String defValue) {
        return Os.toString(get(key), null, defValue);
    }

    public String getString(String key) {
        return Os.toString(get(key));
    }

    public Byte getByte(String key, Byte devValue) {
        return Os.toByte(get(key), devValue);
    }

    public Byte getByte(String key) {
        return Os.toByte(get(key));
    }

    public Integer getInt(String key, Integer defValue) {
        return Os.toInteger(get(key), defValue);
    }

    public Integer getInt(String key) {
        return Os.toInteger(get(key));
    }

    public Long getLong(String key, Long defValue) {
        return Os.toLong(get(key), defValue);
    }

    public Long getLong(String key) {
        return Os.toLong(get(key));
    }

    public Short getShort(String key, Short devValue) {
        return Os.toShort(get(key), devValue);
    }

    public Short getShort(String key) {
        return Os.toShort(get(key));
    }

    public Float getFloat(String key, Float defValue) {
        return Os.toFloat(get(key), defValue);
    }

    public Float getFloat(String key) {
        return Os.toFloat(get(key));
    }

    public Double getDouble(String key, Double defValue) {
        return Os.toDouble(get(key), defValue);
    }

    public Double getDouble(String key) {
        return Os.toDouble(get(key));
    }

    public Boolean getBoolean(String key, Boolean defValue) {
        return Os.toBoolean(get(key), defValue);
    }

    public Boolean getBoolean(String key) {
        return Os.toBoolean(get(key));
    }

    /**
     * A null or missing value gives defValue, a Date is returned as is, and anything else is
     * turned into a string and parsed by Ts.date.
     */
    public Date getDate(String key, Date defValue) {
        Object v = get(key);
        if (null == v) {
            return defValue;
        }
        if (v instanceof Date) {
            return (Date) JBolt.cast(v);
        }
        return Ts.date(Os.toString(v));
    }

    public <T> List<T> getList(String key) {
        return (List<T>) JBolt.cast(get(key));
    }

    public <T, E> Map<T, E> getMap(String key) {
        return (Map<T, E>) JBolt.cast(get(key));
    }

    public Kvs setAll(Map<String, Object> map) {
        this.putAll(map);
        return this;
    }

    /**
     * Properties keys and values are copied as they are, through a cast to a String-keyed map.
     */
    public Kvs setAll(Properties properties) {
        this.putAll((Map<? extends String, Object>) JBolt.cast(properties));
        return this;
    }

    /**
     * Falls back to Os.ejectProperty, with the key as a string, only when the key is absent; a key
     * mapped to null still yields null.
     */
    @Override
    public Object get(Object key) {
        Object value = super.get(key);
        if (null == value && !super.containsKey(key)) {
            value = Os.ejectProperty(this, Os.toString(key));
        }
        return value;
    }
}
