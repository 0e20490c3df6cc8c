/*
 * Converts a BigDecimal to the nearest float, which keeps about seven digits, so 123456789 becomes
 * 123456792.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;

@SuppressWarnings("rawtypes")
public class BigDecimal2Float implements Cast<BigDecimal, Float> {

    @Override
    public Float cast(BigDecimal bigDecimal, Class<?> toType, Object format) {
        return bigDecimal.floatValue();
    }
}
