/*
 * Reinterprets a short's 16 bits as a char, with null staying null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,Short->Char
 *
 */
public class Short2Char implements Cast<Short, Character> {

    @Override
    public Character cast(Short value, Class<?> toType, Object format) {
        // Negative values wrap around, so -1 becomes code point 65535.
        return null == value ? null : ((char) value.shortValue());
    }
}
