/*
 * Parses a string into a Calendar through Ts.calendar using a supplied DateFormat first, then a
 * non-blank pattern string, then the default parsing of Ts.calendar; blank input gives null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.text.DateFormat;
import java.util.Calendar;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.common.util.Ts;

/**
 * 自建映射器转化,String->Calendar
 *
 */
public class String2Calendar implements Cast<String, Calendar> {

    @Override
    public Calendar cast(String s, Class<?> toType, Object format) {
        if (Ss.isBlank(s)) {
            return null;
        }
        if (format instanceof DateFormat) {
            return Ts.calendar(s, (DateFormat) format);
        }
        // A blank pattern falls through to the default parsing.
        if (format instanceof String && Ss.isNotBlank((String) format)) {
            return Ts.calendar(s, (String) format);
        }
        return Ts.calendar(s);
    }
}
