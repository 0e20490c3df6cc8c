/*
 * Converts an Integer to a Float; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 整型引用类 -> 浮点引用类
 */
public class Int2Float implements Cast<Integer, Float> {
    @Override
    public Float cast(Integer value, Class<?> toType, Object format) {
        // A float holds 24 significant bits, so 16777217 rounds to 1.6777216E7.
        return null == value ? null : Float.valueOf(value.floatValue());
    }
}
