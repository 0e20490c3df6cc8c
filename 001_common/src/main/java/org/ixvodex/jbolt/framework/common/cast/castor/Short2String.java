/*
 * Formats a short as text using a supplied DecimalFormat first, then a non-blank pattern string,
 * then plain String.valueOf; null gives null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.text.DecimalFormat;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 自建映射器转化,Short->String
 *
 */
public class Short2String implements Cast<Short, String> {

    @Override
    public String cast(Short value, Class<?> toType, Object format) {
        if (null == value) {
            return null;
        }
        if (format instanceof DecimalFormat) {
            return ((DecimalFormat) format).format(value);
        }
        if (format instanceof String && Ss.isNotBlank((String) format)) {
            // A new DecimalFormat is built on each call, so the pattern "0000" turns 42 into
            // "0042".
            return new DecimalFormat((String) format).format(value);
        }
        return String.valueOf(value);
    }
}
