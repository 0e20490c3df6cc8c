/*
 * Drops the fraction and keeps the low 16 bits, so 70000 gives 4464 rather than an error.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;

@SuppressWarnings("rawtypes")
public class BigDecimal2Short implements Cast<BigDecimal, Short> {

    @Override
    public Short cast(BigDecimal bigDecimal, Class<?> toType, Object format) {
        return bigDecimal.shortValue();
    }
}
