/*
 * Converts exactly to a short and throws ArithmeticException outside -32768 to 32767 instead of
 * wrapping.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigInteger;

import org.ixvodex.jbolt.framework.common.cast.Cast;

@SuppressWarnings("rawtypes")
public class BigInteger2Short implements Cast<BigInteger, Short> {

    @Override
    public Short cast(BigInteger bigInteger, Class<?> toType, Object format) {
        return bigInteger.shortValueExact();
    }
}
