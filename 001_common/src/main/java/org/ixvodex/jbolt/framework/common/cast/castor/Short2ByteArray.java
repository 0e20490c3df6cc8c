/*
 * Encodes a short as a byte array through Bs.short2bytes.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Bs;

/**
 * 自建映射器转化,Short->byte[]
 *
 */
public class Short2ByteArray implements Cast<Short, byte[]> {

    @Override
    public byte[] cast(Short value, Class<?> toType, Object format) {
        // A null value throws NullPointerException from shortValue.
        return Bs.short2bytes(value.shortValue());
    }
}
