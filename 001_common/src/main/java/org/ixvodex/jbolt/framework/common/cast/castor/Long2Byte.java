/*
 * Converts a Long to a Byte; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 长整型引用类 -> 字节类
 */
public class Long2Byte implements Cast<Long, Byte> {
    @Override
    public Byte cast(Long value, Class<?> toType, Object format) {
        // Only the low 8 bits survive, so 300L gives 44 and 200L gives -56.
        return null == value ? null : Byte.valueOf(value.byteValue());
    }
}
