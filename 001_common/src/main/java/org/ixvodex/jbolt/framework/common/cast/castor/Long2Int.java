/*
 * Converts a Long to an Integer; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 长整型引用类 -> 整型引用类
 */
public class Long2Int implements Cast<Long, Integer> {
    @Override
    public Integer cast(Long value, Class<?> toType, Object format) {
        // Only the low 32 bits survive, so 4294967297L gives 1 and 2147483648L gives -2147483648.
        return null == value ? null : Integer.valueOf(value.intValue());
    }
}
