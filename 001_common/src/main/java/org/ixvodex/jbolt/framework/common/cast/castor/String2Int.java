/*
 * Parses an int after removing every character except digits, signs and dots, so "1,234" gives
 * 1234.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 自建映射器转化,String->Integer
 *
 */
public class String2Int implements Cast<String, Integer> {

    @Override
    public Integer cast(String s, Class<?> toType, Object format) {
        if (null == s) {
            return null;
        }
        // A dot left over, as in "1.5", makes parseInt throw NumberFormatException.
        s = s.replaceAll("[^-0-9.+]", "");
        return Ss.isBlank(s) ? null : Integer.parseInt(s);
    }
}
