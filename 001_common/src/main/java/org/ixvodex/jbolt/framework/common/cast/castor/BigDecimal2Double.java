/*
 * Converts a BigDecimal to the nearest double, so huge magnitudes become infinity and long
 * fractions lose digits.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;

@SuppressWarnings("rawtypes")
public class BigDecimal2Double implements Cast<BigDecimal, Double> {

    @Override
    public Double cast(BigDecimal bigDecimal, Class<?> toType, Object format) {
        return bigDecimal.doubleValue();
    }
}
