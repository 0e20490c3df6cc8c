/*
 * Converts an Integer to a Byte; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 整型引用类 -> 字节类
 */
public class Int2Byte implements Cast<Integer, Byte> {
    @Override
    public Byte cast(Integer value, Class<?> toType, Object format) {
        // Only the low 8 bits survive, so 300 gives 44 and 200 gives -56.
        return null == value ? null : Byte.valueOf(value.byteValue());
    }
}
