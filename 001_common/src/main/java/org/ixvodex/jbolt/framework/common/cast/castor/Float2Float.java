/*
 * Identity conversion for Float that returns the same instance, null included, and ignores toType
 * and format.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 浮点引用类型 -> 浮点引用类型
 */
public class Float2Float implements Cast<Float, Float> {
    @Override
    public Float cast(Float value, Class<?> toType, Object format) {
        return value;
    }
}
