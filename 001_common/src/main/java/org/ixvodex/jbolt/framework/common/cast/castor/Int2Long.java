/*
 * Widens an Integer to a Long; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 整型引用类 -> 长整型引用类
 */
public class Int2Long implements Cast<Integer, Long> {
    @Override
    public Long cast(Integer value, Class<?> toType, Object format) {
        // Every int fits a long, so -5 gives -5 exactly.
        return null == value ? null : Long.valueOf(value.longValue());
    }
}
