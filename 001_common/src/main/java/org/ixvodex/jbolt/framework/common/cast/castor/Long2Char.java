/*
 * Converts a Long to a Character; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 长整型引用类 -> 字符类
 */
public class Long2Char implements Cast<Long, Character> {
    @Override
    public Character cast(Long value, Class<?> toType, Object format) {
        // The cast keeps only the low 16 bits, so 65L and 65601L both give 'A'.
        return null == value ? null : (char) value.longValue();
    }
}
