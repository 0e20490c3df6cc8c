/*
 * Renders a Float as text, using a given DecimalFormat or pattern string when one is present and
 * String.valueOf otherwise; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.text.DecimalFormat;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 浮点引用类型 -> 字符串类
 */
public class Float2String implements Cast<Float, String> {

    @Override
    public String cast(Float value, Class<?> toType, Object format) {
        if (null == value) {
            return null;
        } else if (format instanceof DecimalFormat) {
            return ((DecimalFormat) format).format(value);
        } else if (format instanceof String && Ss.isNotBlank((String) format)) {
            return new DecimalFormat((String) format).format(value);
        }
        // A null, a blank string or any other format object falls back to plain text, so 1.5f
        // gives "1.5".
        return String.valueOf(value);
    }
}
