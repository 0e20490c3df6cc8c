/*
 * Converts a Long to a Short; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 长整型引用类 -> 短整型引用类
 */
public class Long2Short implements Cast<Long, Short> {
    @Override
    public Short cast(Long value, Class<?> toType, Object format) {
        // Only the low 16 bits survive, so 65601L gives 65 and 40000L gives -25536.
        return null == value ? null : Short.valueOf(value.shortValue());
    }
}
