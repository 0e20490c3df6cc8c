/*
 * Converts to the nearest float, so 16777217 becomes 16777216 and very large values become
 * infinity.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigInteger;

import org.ixvodex.jbolt.framework.common.cast.Cast;

@SuppressWarnings("rawtypes")
public class BigInteger2Float implements Cast<BigInteger, Float> {

    @Override
    public Float cast(BigInteger bigInteger, Class<?> toType, Object format) {
        return bigInteger.floatValue();
    }
}
