/*
 * Drops the fraction toward zero and keeps the low 64 bits, so 2.5 gives 2 and oversized values
 * wrap.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;

@SuppressWarnings("rawtypes")
public class BigDecimal2Long implements Cast<BigDecimal, Long> {

    @Override
    public Long cast(BigDecimal bigDecimal, Class<?> toType, Object format) {
        return bigDecimal.longValue();
    }
}
