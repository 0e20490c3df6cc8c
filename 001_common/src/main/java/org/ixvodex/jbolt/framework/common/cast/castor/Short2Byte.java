/*
 * Narrows a short to a byte, with null staying null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,Short->Byte
 *
 */
public class Short2Byte implements Cast<Short, Byte> {

    @Override
    public Byte cast(Short value, Class<?> toType, Object format) {
        // Only the low 8 bits survive, so 300 becomes 44.
        return null == value ? null : value.byteValue();
    }
}
