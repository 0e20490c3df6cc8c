/*
 * Turns a number into a boolean, with null staying null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,Number->boolean
 *
 */
public class Num2Bool implements Cast<Number, Boolean> {

    @Override
    public Boolean cast(Number number, Class<?> toType, Object format) {
        // intValue truncates first, so 0.7 becomes 0 and gives false.
        return null == number ? null : number.intValue() != 0;
    }
}
