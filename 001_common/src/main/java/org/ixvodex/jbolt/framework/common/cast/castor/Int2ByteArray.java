/*
 * Converts an Integer to a byte array through Bs.int2bytes.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Bs;

/**
 * 整型引用类 -> 字节数组
 */
public class Int2ByteArray implements Cast<Integer, byte[]> {
    @Override
    public byte[] cast(Integer value, Class<?> toType, Object format) {
        // value must be non-null, because intValue is called on it before Bs.int2bytes runs.
        return Bs.int2bytes(value.intValue());
    }
}
