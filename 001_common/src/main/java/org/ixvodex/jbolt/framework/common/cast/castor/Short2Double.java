/*
 * Widens a short to a Double; every short value fits exactly, and null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,Short->Double
 *
 */
public class Short2Double implements Cast<Short, Double> {

    @Override
    public Double cast(Short value, Class<?> toType, Object format) {
        return null == value ? null : value.doubleValue();
    }
}
