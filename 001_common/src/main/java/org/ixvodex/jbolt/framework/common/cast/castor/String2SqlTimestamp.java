/*
 * Parses a string into a java.sql.Timestamp by first reading a java.util.Date through Ts.date,
 * with a supplied DateFormat, a non-blank pattern string or the default parsing, then copying its
 * milliseconds through Ts.timestamp.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.common.util.Ts;

/**
 * 自建映射器转化,String -> java.sql.Timestamp
 *
 */
public class String2SqlTimestamp implements Cast<String, Timestamp> {
    @Override
    public Timestamp cast(String s, Class<?> toType, Object format) {
        if (Ss.isBlank(s)) {
            return null;
        }
        if (format instanceof DateFormat) {
            return new Timestamp(Ts.timestamp(Ts.date(s, (DateFormat) format)));
        }
        if (format instanceof String && Ss.isNotBlank((String) format)) {
            return new Timestamp(Ts.timestamp(Ts.date(s, (String) format)));
        }
        Date d = Ts.date(s);
        // If the default parsing yields null, the result is null rather than a Timestamp.
        return null == d ? null : new Timestamp(Ts.timestamp(d));
    }
}
