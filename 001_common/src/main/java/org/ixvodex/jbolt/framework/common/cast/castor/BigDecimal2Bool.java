/*
 * Maps a BigDecimal to true whenever its value is nonzero, so 0.001 gives true and -5 gives true.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;

@SuppressWarnings("rawtypes")
public class BigDecimal2Bool implements Cast<BigDecimal, Boolean> {

    @Override
    public Boolean cast(BigDecimal bigDecimal, Class<?> toType, Object format) {
        // compareTo ignores scale, so 0.00 counts as zero
        return bigDecimal.compareTo(BigDecimal.ZERO) != 0;
    }
}
