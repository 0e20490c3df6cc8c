/*
 * Passes the array unchanged to Bs.bytes2long and returns its result; byte count and order are
 * decided there.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Bs;

public class ByteArray2Long implements Cast<byte[], Long> {

    @Override
    public Long cast(byte[] bytes, Class<?> toType, Object format) {
        return Bs.bytes2long(bytes);
    }
}
