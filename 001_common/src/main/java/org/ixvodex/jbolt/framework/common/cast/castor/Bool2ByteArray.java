/*
 * Delegates to Bs.boolean2bytes, so the byte layout and any null handling come from that method.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Bs;

public class Bool2ByteArray implements Cast<Boolean, byte[]> {

    @Override
    public byte[] cast(Boolean aBoolean, Class<?> toType, Object format) {
        return Bs.boolean2bytes(aBoolean);
    }
}
