/*
 * Converts a Long to a byte array through Bs.long2bytes.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Bs;

/**
 * 长整型引用类 -> 字节数组
 */
public class Long2ByteArray implements Cast<Long, byte[]> {
    @Override
    public byte[] cast(Long value, Class<?> toType, Object format) {
        // value must be non-null, because longValue is called on it before Bs.long2bytes runs.
        return Bs.long2bytes(value.longValue());
    }
}
