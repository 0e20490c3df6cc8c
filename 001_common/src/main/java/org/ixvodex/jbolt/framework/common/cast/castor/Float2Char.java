/*
 * Converts a Float to a Character by primitive narrowing; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 浮点引用类型 -> 字符类
 */
public class Float2Char implements Cast<Float, Character> {
    @Override
    public Character cast(Float value, Class<?> toType, Object format) {
        // The float is truncated to an int and then cut to its low 16 bits, so 65.9f gives 'A'.
        return null == value ? null : (char) value.floatValue();
    }
}
