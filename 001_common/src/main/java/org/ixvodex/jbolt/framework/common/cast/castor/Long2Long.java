/*
 * Identity conversion for Long that returns the same instance, null included, and ignores toType
 * and format.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 长整型引用类 -> 长整型引用类
 */
public class Long2Long implements Cast<Long, Long> {
    @Override
    public Long cast(Long value, Class<?> toType, Object format) {
        return value;
    }
}
