/*
 * Converts a Long to a Float; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 长整型引用类 -> 浮点类
 */
public class Long2Float implements Cast<Long, Float> {
    @Override
    public Float cast(Long value, Class<?> toType, Object format) {
        // A float holds 24 significant bits, so 16777217L rounds to 1.6777216E7.
        return null == value ? null : Float.valueOf(value.floatValue());
    }
}
