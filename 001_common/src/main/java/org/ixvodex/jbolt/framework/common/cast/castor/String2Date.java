/*
 * Parses a string into a Date through Ts.date using a supplied DateFormat first, then a non-blank
 * pattern string, then the default parsing of Ts.date; blank input gives null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.text.DateFormat;
import java.util.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.common.util.Ts;

/**
 * 自建映射器转化,String->Date
 *
 */
public class String2Date implements Cast<String, Date> {

    @Override
    public Date cast(String s, Class<?> toType, Object format) {
        if (Ss.isBlank(s)) {
            return null;
        }
        if (format instanceof DateFormat) {
            return Ts.date(s, (DateFormat) format);
        }
        // A blank pattern string falls through to the default parsing of Ts.date.
        if (format instanceof String && Ss.isNotBlank((String) format)) {
            return Ts.date(s, (String) format);
        }
        return Ts.date(s);
    }
}
