/*
 * Wraps a map, converted by Castor to toType, in a one-element list; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.cast.Castor;

/**
 * 映射 -> 通用类的列表
 */
public class Map2BeanList<T> implements Cast<Map<?, ?>, List<T>> {
    @Override
    public List<T> cast(Map<?, ?> map, Class<?> toType, Object format) {
        // The list is an anonymous ArrayList subclass filled in its initializer, so its runtime
        // class is not ArrayList itself.
        return null == map ? null : new ArrayList<T>() {{
            add(Castor.me(map).castTo(toType));
        }};
    }
}
