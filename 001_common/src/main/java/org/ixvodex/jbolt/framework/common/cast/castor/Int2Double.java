/*
 * Converts an Integer to a Double; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 整型引用类 -> 双精度浮点类
 */
public class Int2Double implements Cast<Integer, Double> {
    @Override
    public Double cast(Integer value, Class<?> toType, Object format) {
        // Every int fits a double exactly, so 2147483647 gives 2.147483647E9 with no rounding.
        return null == value ? null : Double.valueOf(value.doubleValue());
    }
}
