/*
 * Converts a Float to a Calendar through Ts.calendar; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Calendar;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ts;

/**
 * 浮点引用类型 -> 日历类
 */
public class Float2Calendar implements Cast<Float, Calendar> {
    @Override
    public Calendar cast(Float value, Class<?> toType, Object format) {
        // longValue drops the fraction toward zero first, so 1500.9f is passed as 1500.
        return null == value ? null : Ts.calendar(value.longValue());
    }
}
