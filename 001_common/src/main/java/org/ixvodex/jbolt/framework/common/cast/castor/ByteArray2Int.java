/*
 * Passes the array unchanged to Bs.bytes2int and returns its result; the decoding rules live in
 * that method.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Bs;

public class ByteArray2Int implements Cast<byte[], Integer> {

    @Override
    public Integer cast(byte[] bytes, Class<?> toType, Object format) {
        return Bs.bytes2int(bytes);
    }
}
