/*
 * Passes the array unchanged to Bs.bytes2double and returns its result; the decoding rules live in
 * that method.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Bs;

public class ByteArray2Double implements Cast<byte[], Double> {

    @Override
    public Double cast(byte[] bytes, Class<?> toType, Object format) {
        return Bs.bytes2double(bytes);
    }
}
