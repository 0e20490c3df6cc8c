/*
 * Parses a short after removing every character except digits, signs and dots, so "1,234" gives
 * 1234.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 自建映射器转化,String->Short
 *
 */
public class String2Short implements Cast<String, Short> {

    @Override
    public Short cast(String s, Class<?> toType, Object format) {
        if (null == s) {
            return null;
        }
        // A dot left over, or a value out of range such as "40000", makes parseShort throw
        // NumberFormatException.
        s = s.replaceAll("[^-0-9.+]", "");
        return Ss.isBlank(s) ? null : Short.parseShort(s);
    }
}
