/*
 * Converts to the nearest double, so values past the double range become infinity and precision is
 * lost above 2^53.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigInteger;

import org.ixvodex.jbolt.framework.common.cast.Cast;

@SuppressWarnings("rawtypes")
public class BigInteger2Double implements Cast<BigInteger, Double> {

    @Override
    public Double cast(BigInteger bigInteger, Class<?> toType, Object format) {
        return bigInteger.doubleValue();
    }
}
