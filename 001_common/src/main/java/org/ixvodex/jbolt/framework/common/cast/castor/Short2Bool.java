/*
 * Maps a short to a boolean: 0 gives false, any other value gives true, and null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,Short->Boolean
 *
 */
public class Short2Bool implements Cast<Short, Boolean> {

    @Override
    public Boolean cast(Short value, Class<?> toType, Object format) {
        return null == value ? null : value != 0;
    }
}
