/*
 * Widens the byte exactly to a float, so 100 gives 100.0f; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Byte2Float implements Cast<Byte, Float> {

    @Override
    public Float cast(Byte aByte, Class<?> toType, Object format) {
        return null == aByte ? null : aByte.floatValue();
    }
}
