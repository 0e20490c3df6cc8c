/*
 * Converts a Float to a Long; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 浮点引用类型 -> 长整型引用类
 */
public class Float2Long implements Cast<Float, Long> {
    @Override
    public Long cast(Float value, Class<?> toType, Object format) {
        // The fraction is dropped toward zero, so 2.9f gives 2, and values outside the long range
        // clamp to its limits.
        return null == value ? null : Long.valueOf(value.longValue());
    }
}
