/*
 * Takes the first character of a non-blank string, so "yes" gives 'y', while null or blank input
 * gives null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 自建映射器转化,String->Char
 *
 */
public class String2Char implements Cast<String, Character> {

    @Override
    public Character cast(String s, Class<?> toType, Object format) {
        return Ss.isBlank(s) ? null : s.charAt(0);
    }
}
