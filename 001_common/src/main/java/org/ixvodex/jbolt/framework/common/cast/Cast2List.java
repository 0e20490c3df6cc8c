/*
 * Supplies a ready cast method for converters whose target is a list, so an implementing interface
 * or class only fixes the element type.
 */
package org.ixvodex.jbolt.framework.common.cast;

import java.util.ArrayList;
import java.util.List;

/**
 * 将单个值转换为只含该值的列表。
 *
 * @param <T> 元素类型。
 */
public interface Cast2List<T> extends Cast<T, List<T>> {

    /**
     * Null stays null; any other value becomes a new mutable one-element list.
     */
    @Override
    default List<T> cast(T from, Class<?> toType, Object format) {
        if (null == from) {
            return null;
        }
        List<T> rs = new ArrayList<>();
        rs.add(from);
        return rs;
    }
}
