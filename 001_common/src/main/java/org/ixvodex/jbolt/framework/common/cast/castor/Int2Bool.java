/*
 * Maps an Integer to a Boolean; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 整型引用类 -> 布尔类
 */
public class Int2Bool implements Cast<Integer, Boolean> {
    @Override
    public Boolean cast(Integer value, Class<?> toType, Object format) {
        // Any nonzero value, negatives included, gives true, so -1 gives true and 0 gives false.
        return null == value ? null : Boolean.valueOf(value != 0);
    }
}
