/*
 * Renders an Integer as text, using a given DecimalFormat or pattern string when one is present
 * and String.valueOf otherwise; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.text.DecimalFormat;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 整型引用类 -> 字符串
 */
public class Int2String implements Cast<Integer, String> {
    @Override
    public String cast(Integer value, Class<?> toType, Object format) {
        if (null == value) {
            return null;
        } else if (format instanceof DecimalFormat) {
            return ((DecimalFormat) format).format(value);
        } else if (format instanceof String && Ss.isNotBlank((String) format)) {
            return new DecimalFormat((String) format).format(value);
        }
        // A null, a blank string or any other format object falls back to plain decimal text, so
        // 42 gives "42".
        return String.valueOf(value);
    }
}
