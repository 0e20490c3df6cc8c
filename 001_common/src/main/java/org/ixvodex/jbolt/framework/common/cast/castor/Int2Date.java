/*
 * Converts an Integer to a Date through Ts.date; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ts;

/**
 * 整型引用类 -> 日期类
 */
public class Int2Date implements Cast<Integer, Date> {
    @Override
    public Date cast(Integer value, Class<?> toType, Object format) {
        // The value goes in as an int expression, where Int2Calendar widens it to long first.
        return null == value ? null : Ts.date(value.intValue());
    }
}
