/*
 * Identity conversion for Integer that returns the same instance, null included, and ignores
 * toType and format.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 整型引用类 -> 整型引用类
 */
public class Int2Int implements Cast<Integer, Integer> {
    @Override
    public Integer cast(Integer value, Class<?> toType, Object format) {
        return value;
    }
}
