/*
 * Converts dates, digit-only strings, other strings and numbers to a Date by dispatching to the
 * shared Num2Date and String2Date castors obtained from Castor; any other type gives null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.cast.Castor;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Ts;

/**
 * 自建映射器转化,Object->Date
 *
 */
public class Object2Date implements Cast<Object, Date> {

    @Override
    public Date cast(Object o, Class<?> toType, Object format) {
        if (null == o) {
            return null;
        }
        Class<?> type = o.getClass();
        // Casting to Date expects every type Cls.isDateTimeLike accepts to be a Date or a
        // subclass; its millisecond time is passed through Ts.date again.
        if (Cls.isDateTimeLike(type)) {
            return Ts.date(((Date) o).getTime());
        }
        if (Cls.isString(type)) {
            // A string of digits only, such as "1700000000", is read as a number through Os.toLong
            // and Num2Date; anything else, including text with a leading minus sign, goes to
            // String2Date along with the format.
            if (((String) o).matches("^\\d+$")) {
                Num2Date cast = (Num2Date) Castor.getCastor(Num2Date.class);
                return cast.cast(Os.toLong(o), toType, format);
            }
            String2Date cast = (String2Date) Castor.getCastor(String2Date.class);
            return cast.cast((String) o, toType, format);
        }
        if (Cls.isNumber(type)) {
            Num2Date cast = (Num2Date) Castor.getCastor(Num2Date.class);
            return cast.cast((Number) o, toType, format);
        }
        return null;
    }
}
