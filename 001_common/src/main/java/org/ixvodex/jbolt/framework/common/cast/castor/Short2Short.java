/*
 * Identity conversion that returns the Short as given and ignores the target type and the format.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,Short->Short
 *
 */
public class Short2Short implements Cast<Short, Short> {

    @Override
    public Short cast(Short value, Class<?> toType, Object format) {
        return value;
    }
}
