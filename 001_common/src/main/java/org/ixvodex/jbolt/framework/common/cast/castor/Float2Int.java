/*
 * Converts a Float to an Integer; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 浮点引用类型 -> 整型引用类
 */
public class Float2Int implements Cast<Float, Integer> {
    @Override
    public Integer cast(Float value, Class<?> toType, Object format) {
        // intValue truncates toward zero, so 3.7f gives 3, -3.7f gives -3, and NaN gives 0.
        return null == value ? null : Integer.valueOf(value.intValue());
    }
}
