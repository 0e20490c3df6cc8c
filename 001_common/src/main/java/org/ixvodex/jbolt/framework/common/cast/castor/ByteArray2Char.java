/*
 * Passes the array unchanged to Bs.bytes2char and returns its result; byte count and order are
 * decided there.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Bs;

public class ByteArray2Char implements Cast<byte[], Character> {

    @Override
    public Character cast(byte[] bytes, Class<?> toType, Object format) {
        return Bs.bytes2char(bytes);
    }
}
