/*
 * Renders a BigDecimal without exponent notation, so 1E+3 becomes "1000" and 1.50 keeps its
 * trailing zero as "1.50".
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class BigDecimal2String implements Cast<BigDecimal, String> {

    @Override
    public String cast(BigDecimal bigDecimal, Class<?> toType, Object format) {
        return bigDecimal.toPlainString();
    }
}
