/*
 * Widens a short to a Float; every short value fits exactly, and null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,Short->Float
 *
 */
public class Short2Float implements Cast<Short, Float> {

    @Override
    public Float cast(Short value, Class<?> toType, Object format) {
        return null == value ? null : value.floatValue();
    }
}
