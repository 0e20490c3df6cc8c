/*
 * Converts a Long to a Calendar through Ts.calendar; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Calendar;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ts;

/**
 * 长整型引用类 -> 日历类
 */
public class Long2Calendar implements Cast<Long, Calendar> {
    @Override
    public Calendar cast(Long value, Class<?> toType, Object format) {
        // The long is passed on unchanged, with no truncation, so 1500L stays 1500.
        return null == value ? null : Ts.calendar(value.longValue());
    }
}
