/*
 * Maps true to one and false or null to zero, parsing the BigInteger from the text "1" or "0".
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigInteger;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Bool2BigInteger implements Cast<Boolean, BigInteger> {

    @Override
    public BigInteger cast(Boolean aBoolean, Class<?> toType, Object format) {
        return new BigInteger(null != aBoolean && aBoolean ? "1" : "0");
    }
}
