/*
 * Builds a BigDecimal from the byte's int value with scale zero, so 5 becomes 5 and not 5.0.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Byte2BigDecimal implements Cast<Byte, BigDecimal> {

    @Override
    public BigDecimal cast(Byte aByte, Class<?> toType, Object format) {
        return new BigDecimal(aByte);
    }
}
