/*
 * Converts a Long to a Date through Ts.date; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ts;

/**
 * 长整型引用类 -> 日期类
 */
public class Long2Date implements Cast<Long, Date> {
    @Override
    public Date cast(Long value, Class<?> toType, Object format) {
        // The long is passed on unchanged, so no precision is lost before Ts.date.
        return null == value ? null : Ts.date(value.longValue());
    }
}
