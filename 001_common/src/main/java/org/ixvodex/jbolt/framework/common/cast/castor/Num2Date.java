/*
 * Turns a number into a Date through Ts.date, choosing its int or long overload by the value's
 * size.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ts;

/**
 * 自建映射器转化,Number->Date
 *
 */
public class Num2Date implements Cast<Number, Date> {

    @Override
    public Date cast(Number number, Class<?> toType, Object format) {
        if (null == number) {
            return null;
        }
        // This is true only when the value fits in an int: 1000 takes the int overload, while
        // 3000000000 takes the long one.
        if (number.intValue() == number.longValue()) {
            return Ts.date(number.intValue());
        }
        return Ts.date(number.longValue());
    }
}
