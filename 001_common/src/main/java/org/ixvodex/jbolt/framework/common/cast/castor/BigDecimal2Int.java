/*
 * Drops the fraction toward zero and keeps the low 32 bits, so 7.9 gives 7 and -7.9 gives -7.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;

@SuppressWarnings("rawtypes")
public class BigDecimal2Int implements Cast<BigDecimal, Integer> {

    @Override
    public Integer cast(BigDecimal bigDecimal, Class<?> toType, Object format) {
        return bigDecimal.intValue();
    }
}
