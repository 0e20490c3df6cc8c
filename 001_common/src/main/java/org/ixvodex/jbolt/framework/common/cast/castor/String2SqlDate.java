/*
 * Parses a string into a java.sql.Date by first reading a java.util.Date through Ts.date, with a
 * supplied DateFormat, a non-blank pattern string or the default parsing, then copying its
 * milliseconds through Ts.timestamp.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.sql.Date;
import java.text.DateFormat;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.common.util.Ts;

/**
 * 自建映射器转化,String -> java.sql.Date
 *
 */
public class String2SqlDate implements Cast<String, Date> {
    @Override
    public Date cast(String s, Class<?> toType, Object format) {
        if (Ss.isBlank(s)) {
            return null;
        }
        if (format instanceof DateFormat) {
            return new Date(Ts.timestamp(Ts.date(s, (DateFormat) format)));
        }
        if (format instanceof String && Ss.isNotBlank((String) format)) {
            return new Date(Ts.timestamp(Ts.date(s, (String) format)));
        }
        java.util.Date d = Ts.date(s);
        // If the default parsing yields null, the result is null.
        return null == d ? null : new Date(Ts.timestamp(d));
    }
}
