/*
 * Parses a double by first trying the trimmed text as it stands, and only on failure removing
 * every character except digits, signs and dots.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 自建映射器转化,String->Double
 *
 */
public class String2Double implements Cast<String, Double> {

    @Override
    public Double cast(String s, Class<?> toType, Object format) {
        if (null == s) {
            return null;
        }
        try {
            // Trying the text first keeps forms that removing characters would break, so "1e3"
            // parses here to 1000.0.
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            // Not a plain number: non-numeric characters are removed, so "$1,250.5" becomes 1250.5.
            s = s.replaceAll("[^-0-9.+]", "");
            return Ss.isBlank(s) ? null : Double.parseDouble(s);
        }
    }
}
