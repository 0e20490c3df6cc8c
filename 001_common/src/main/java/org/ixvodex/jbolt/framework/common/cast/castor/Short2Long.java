/*
 * Widens a short to a Long holding the same value, with null staying null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,Short->Long
 *
 */
public class Short2Long implements Cast<Short, Long> {

    @Override
    public Long cast(Short value, Class<?> toType, Object format) {
        return null == value ? null : value.longValue();
    }
}
