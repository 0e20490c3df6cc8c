/*
 * Converts an Integer to a Calendar through Ts.calendar; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Calendar;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ts;

/**
 * 整型引用类 -> 日历类
 */
public class Int2Calendar implements Cast<Integer, Calendar> {
    @Override
    public Calendar cast(Integer value, Class<?> toType, Object format) {
        // The value is widened to long before the call, so every int passes exactly, and 1500
        // stays 1500.
        return null == value ? null : Ts.calendar(value.longValue());
    }
}
