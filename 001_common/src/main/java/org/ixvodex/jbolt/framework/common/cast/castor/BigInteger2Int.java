/*
 * Keeps only the low 32 bits with no range check, so 2^32 + 5 gives 5 and 2^31 gives
 * Integer.MIN_VALUE.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigInteger;

import org.ixvodex.jbolt.framework.common.cast.Cast;

@SuppressWarnings("rawtypes")
public class BigInteger2Int implements Cast<BigInteger, Integer> {

    @Override
    public Integer cast(BigInteger bigInteger, Class<?> toType, Object format) {
        return bigInteger.intValue();
    }
}
