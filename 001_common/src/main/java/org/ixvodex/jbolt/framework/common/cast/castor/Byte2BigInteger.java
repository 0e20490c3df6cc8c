/*
 * Goes through the byte's decimal text, so -12 is parsed from "-12" into an equal BigInteger.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigInteger;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Byte2BigInteger implements Cast<Byte, BigInteger> {

    @Override
    public BigInteger cast(Byte aByte, Class<?> toType, Object format) {
        return new BigInteger(String.valueOf(aByte));
    }
}
