/*
 * Converts exactly to a byte and throws ArithmeticException outside -128 to 127, so 127 works
 * while 128 fails.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigInteger;

import org.ixvodex.jbolt.framework.common.cast.Cast;

@SuppressWarnings("rawtypes")
public class BigInteger2Byte implements Cast<BigInteger, Byte> {

    @Override
    public Byte cast(BigInteger bigInteger, Class<?> toType, Object format) {
        return bigInteger.byteValueExact();
    }
}
