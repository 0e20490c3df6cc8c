/*
 * Gives false only for a BigInteger equal to zero and true for every other value, negative ones
 * included.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigInteger;

import org.ixvodex.jbolt.framework.common.cast.Cast;

@SuppressWarnings("rawtypes")
public class BigInteger2Bool implements Cast<BigInteger, Boolean> {

    @Override
    public Boolean cast(BigInteger bigInteger, Class<?> toType, Object format) {
        return !bigInteger.equals(BigInteger.ZERO);
    }
}
