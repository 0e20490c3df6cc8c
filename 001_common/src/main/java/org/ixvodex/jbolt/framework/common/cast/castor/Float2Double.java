/*
 * Widens a Float to a Double; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 浮点引用类型 -> 双精度浮点类
 */
public class Float2Double implements Cast<Float, Double> {
    @Override
    public Double cast(Float value, Class<?> toType, Object format) {
        // Widening keeps the exact binary value, so 0.1f becomes 0.10000000149011612, not 0.1.
        return null == value ? null : Double.valueOf(value.doubleValue());
    }
}
