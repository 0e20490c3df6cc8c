/*
 * Converts a Float to a Short; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 浮点引用类型 -> 短整型引用类
 */
public class Float2Short implements Cast<Float, Short> {
    @Override
    public Short cast(Float value, Class<?> toType, Object format) {
        // The float is truncated to an int and only the low 16 bits are kept, so 40000.5f gives
        // 40000, which wraps to -25536.
        return null == value ? null : Short.valueOf(value.shortValue());
    }
}
