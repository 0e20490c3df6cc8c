/*
 * Converts a container to and from a new ArrayList, one element at a time, under a CastFormatter.
 * Both directions return null for a null source, treat an Iterable as a sequence of elements, and
 * wrap any other value, arrays included, as a single element. format sends each element through
 * the component cast if one is set, or else through the Entity handler for that element's class.
 * parse uses the component cast, or else the component type, or else leaves the element unchanged.
 */
package org.ixvodex.jbolt.framework.common.cast.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Castor;

/**
 * 列表实体处理。
 */
public class ListEntity extends Entity<Object> {

    static final ListEntity instance = new ListEntity();

    /**
     * 将对象格式化为值。
     *
     * @param src       源对象。
     * @param formatter 实体转换配置接口。
     * @return 返回修改后的对象。
     */
    @Override
    public List<?> format(Object src, CastFormatter formatter) {
        // A null source yields null rather than an empty list.
        if (null == src) {
            return null;
        }

        formatter = null == formatter ? format() : formatter;
        final Iterator<?> iterator;
        // Any Iterable is walked element by element. Any other value becomes a one-element result.
        if (src instanceof Iterable) {
            iterator = ((Iterable<?>) src).iterator();
        } else {
            final List<Object> list = new ArrayList<>();
            list.add(JBolt.cast(src));
            iterator = list.iterator();
        }
        final List<Object> rs = new ArrayList<>();
        Entity<?> entity;
        while (iterator.hasNext()) {
            Object v = iterator.next();
            // If ignoreNull is off, a null element is kept: getEntity(null) gives SimpleEntity, so
            // [null] formats to [null].
            if (formatter.isIgnoreNull() && null == v) {
                continue;
            }

            if (null != formatter.getComponentCastTo()) {
                v = formatter.getComponentCastTo().cast(JBolt.cast(v), null, null);
            } else {
                // The handler is picked from each element's runtime class, so a list of maps or
                // beans is formatted recursively. The element gets a copy with the component type
                // cleared, so the outer list's element settings do not carry down a level.
                entity = Entity.getEntity(v);
                v = entity.format(JBolt.cast(v), formatter.cloneFormatter().componentType(null).componentCastTo(null));
            }
            rs.add(v);
        }
        return rs;
    }

    /**
     * 将值解析为对象。
     *
     * @param src       源值。
     * @param formatter 实体转换配置接口。
     * @return 返回解析后的对象。
     */
    @Override
    public List<Object> parse(Object src, CastFormatter formatter) {
        if (null == src) {
            return null;
        }

        formatter = null == formatter ? format() : formatter;
        final Iterator<?> iterator;
        // As in format, a non-Iterable source is converted as a single element.
        if (src instanceof Iterable) {
            iterator = ((Iterable<?>) src).iterator();
        } else {
            final List<Object> list = new ArrayList<>();
            list.add(JBolt.cast(src));
            iterator = list.iterator();
        }
        final List<Object> rs = new ArrayList<>();
        while (iterator.hasNext()) {
            Object v = iterator.next();
            if (formatter.isIgnoreNull() && null == v) {
                continue;
            }

            // The component cast takes precedence over the component type. Elements are converted
            // but not parsed again through a nested Entity.
            if (null != formatter.getComponentCastFrom()) {
                v = formatter.getComponentCastFrom().cast(JBolt.cast(v), null, null);
            } else if (null != formatter.getComponentType()) {
                v = Castor.me(v).castTo(formatter.getComponentType());
            }
            rs.add(v);
        }
        return rs;
    }
}
