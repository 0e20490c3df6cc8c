/*
 * Narrows a BigDecimal to a byte by dropping the fraction and keeping the low eight bits, so 300
 * gives 44.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;

@SuppressWarnings("rawtypes")
public class BigDecimal2Byte implements Cast<BigDecimal, Byte> {

    @Override
    public Byte cast(BigDecimal bigDecimal, Class<?> toType, Object format) {
        return bigDecimal.byteValue();
    }
}
