/*
 * Parses a byte after removing every character except digits, signs and dots.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 自建映射器转化,String->Byte
 *
 */
public class String2Byte implements Cast<String, Byte> {

    @Override
    public Byte cast(String s, Class<?> toType, Object format) {
        if (null == s) {
            return null;
        }
        // For example "x12" becomes 12, but a dot left over, as in "1.5", makes parseByte throw
        // NumberFormatException.
        s = s.replaceAll("[^-0-9.+]", "");
        return Ss.isBlank(s) ? null : Byte.parseByte(s);
    }
}
