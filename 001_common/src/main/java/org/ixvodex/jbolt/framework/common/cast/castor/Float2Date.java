/*
 * Converts a Float to a Date through Ts.date; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ts;

/**
 * 浮点引用类型 -> 日期类
 */
public class Float2Date implements Cast<Float, Date> {
    @Override
    public Date cast(Float value, Class<?> toType, Object format) {
        // longValue drops the fraction toward zero before the call, so 1500.9f is passed as 1500.
        return null == value ? null : Ts.date(value.longValue());
    }
}
