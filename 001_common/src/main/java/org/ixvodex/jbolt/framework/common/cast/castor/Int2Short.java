/*
 * Converts an Integer to a Short; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 整型引用类 -> 短整型引用类
 */
public class Int2Short implements Cast<Integer, Short> {
    @Override
    public Short cast(Integer value, Class<?> toType, Object format) {
        // Only the low 16 bits survive, so 70000 gives 4464 and 40000 gives -25536.
        return null == value ? null : Short.valueOf(value.shortValue());
    }
}
