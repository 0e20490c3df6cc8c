/*
 * Formats a Timestamp as text through Ts.format using a supplied DateFormat first, then a
 * non-blank pattern string, then the default of Ts.format; null gives null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.sql.Timestamp;
import java.text.DateFormat;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.common.util.Ts;

/**
 * 自建映射器转化,Timestamp->String
 *
 */
public class SqlTimestamp2String implements Cast<Timestamp, String> {

    @Override
    public String cast(Timestamp timestamp, Class<?> toType, Object format) {
        if (null == timestamp) {
            return null;
        }
        if (format instanceof DateFormat) {
            return Ts.format(timestamp, (DateFormat) format);
        }
        // A blank pattern string is skipped and the default format is used, not empty text.
        if (format instanceof String && Ss.isNotBlank((String) format)) {
            return Ts.format(timestamp, (String) format);
        }
        return Ts.format(timestamp);
    }
}
