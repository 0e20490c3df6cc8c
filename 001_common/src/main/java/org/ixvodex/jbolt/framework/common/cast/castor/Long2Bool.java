/*
 * Maps a Long to a Boolean; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 长整型引用类 -> 布尔类
 */
public class Long2Bool implements Cast<Long, Boolean> {
    @Override
    public Boolean cast(Long value, Class<?> toType, Object format) {
        // Any nonzero value, negatives included, gives true, so -1L gives true and 0L gives false.
        return null == value ? null : Boolean.valueOf(value != 0);
    }
}
