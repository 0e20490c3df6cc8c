/*
 * Widens a short to an Integer holding the same value, with null staying null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,Short->Integer
 *
 */
public class Short2Int implements Cast<Short, Integer> {

    @Override
    public Integer cast(Short value, Class<?> toType, Object format) {
        return null == value ? null : value.intValue();
    }
}
