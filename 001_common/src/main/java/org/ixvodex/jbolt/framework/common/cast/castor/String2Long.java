/*
 * Parses a long after removing every character except digits, signs and dots, so "1,234" gives
 * 1234.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 自建映射器转化,String->Long
 *
 */
public class String2Long implements Cast<String, Long> {

    @Override
    public Long cast(String s, Class<?> toType, Object format) {
        if (null == s) {
            return null;
        }
        // A dot left over, as in "1.5", makes parseLong throw NumberFormatException.
        s = s.replaceAll("[^-0-9.+]", "");
        return Ss.isBlank(s) ? null : Long.parseLong(s);
    }
}
