/*
 * Converts a Long to a Double; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 长整型引用类 -> 双精度浮点类
 */
public class Long2Double implements Cast<Long, Double> {
    @Override
    public Double cast(Long value, Class<?> toType, Object format) {
        // A double holds 53 significant bits, so 9007199254740993L rounds to 9.007199254740992E15.
        return null == value ? null : Double.valueOf(value.doubleValue());
    }
}
