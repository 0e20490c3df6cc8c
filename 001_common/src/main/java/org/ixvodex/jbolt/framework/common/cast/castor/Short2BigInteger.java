/*
 * Builds a BigInteger by parsing the decimal text of the short.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigInteger;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,Short->BigInteger
 *
 */
public class Short2BigInteger implements Cast<Short, BigInteger> {

    @Override
    public BigInteger cast(Short value, Class<?> toType, Object format) {
        // For null, String.valueOf yields "null", which the BigInteger constructor rejects with
        // NumberFormatException.
        return new BigInteger(String.valueOf(value));
    }
}
