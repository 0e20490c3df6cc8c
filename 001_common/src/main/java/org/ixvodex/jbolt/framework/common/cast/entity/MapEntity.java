/*
 * Turns a map into a new LinkedHashMap with string keys in both directions, converting each value
 * on the way. format renders values through a component cast or the entity handler for each
 * value's own class. parse rebuilds values with a component cast, a component type through Castor,
 * or a class named in the map itself. Both skip null values when the formatter asks for it.
 */
package org.ixvodex.jbolt.framework.common.cast.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Castor;
import org.ixvodex.jbolt.framework.common.json.JsonClass;

/**
 * 映射实体处理。
 */
public class MapEntity extends Entity<Object> {

    /**
     * Has no fields, so one instance serves every call.
     */
    static final MapEntity instance = new MapEntity();

    /**
     * 将映射格式化为值。
     *
     * @param src       源映射。
     * @param formatter 实体转换配置接口。
     * @return 返回键为字符串的新映射。
     */
    @Override
    public Map<String, Object> format(Object src, CastFormatter formatter) {
        if (null == src) {
            return null;
        }

        // A null formatter falls back to the default settings from format().
        formatter = null == formatter ? format() : formatter;
        final Map<String, Object> rs = new LinkedHashMap<>();
        // src must be a Map; its iteration order is kept in the result.
        for (Map.Entry<?, ?> entry : JBolt.<Map<?, ?>>cast(src).entrySet()) {
            Object v = entry.getValue();
            if (formatter.isIgnoreNull() && null == v) {
                continue;
            }

            // As in ListEntity: a component cast wins, else each value is formatted by the
            // handler for its own class with the component settings cleared.
            if (null != formatter.getComponentCastTo()) {
                v = formatter.getComponentCastTo().cast(JBolt.cast(v), null, null);
            } else {
                // Component settings describe this map's values only, so they are cleared before
                // the formatter is passed down to nested values.
                v = Entity.getEntity(v).format(JBolt.cast(v), formatter.cloneFormatter().componentType(null).componentCastTo(null));
            }
            // Keys pass through String.valueOf, so the keys 1 and "1" collide and the later entry
            // wins; a null key becomes "null".
            rs.put(String.valueOf(entry.getKey()), v);
        }
        return rs;
    }

    /**
     * 将映射解析为对象。
     *
     * @param src       源映射。
     * @param formatter 实体转换配置接口。
     * @return 返回键为字符串的新映射。
     */
    @Override
    public Map<String, Object> parse(Object src, CastFormatter formatter) {
        if (null == src) {
            return null;
        }

        formatter = null == formatter ? format() : formatter;
        final Map<String, Object> rs = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : JBolt.<Map<?, ?>>cast(src).entrySet()) {
            Object v = entry.getValue();
            if (formatter.isIgnoreNull() && null == v) {
                continue;
            }

            // componentCastFrom wins over componentType; with neither, a map naming its class under
            // "@ecn" becomes that class, any other value is kept as is.
            if (null != formatter.getComponentCastFrom()) {
                v = formatter.getComponentCastFrom().cast(JBolt.cast(v), null, null);
            } else if (null != formatter.getComponentType()) {
                // Castor throws when the value cannot become the component type.
                v = Castor.me(v).castTo(formatter.getComponentType());
            } else if (v instanceof Map && ((Map<?, ?>) v).containsKey(EMIT_CLASS_NAME_FIELD)) {
                v = JsonClass.convertEcn((Map<?, ?>) v);
            }
            rs.put(String.valueOf(entry.getKey()), v);
        }
        return rs;
    }
}
