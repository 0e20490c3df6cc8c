/*
 * Parses a string into a BigDecimal, returning null for null or blank input.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 自建映射器转化,String->BigDecimal
 *
 */
public class String2BigDecimal implements Cast<String, BigDecimal> {

    @Override
    public BigDecimal cast(String s, Class<?> toType, Object format) {
        // Surrounding spaces are not trimmed, so " 1.5" throws NumberFormatException.
        return Ss.isBlank(s) ? null : new BigDecimal(s);
    }
}
