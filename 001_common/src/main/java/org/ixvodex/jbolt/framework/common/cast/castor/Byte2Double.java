/*
 * Widens the byte exactly to a double, so -3 gives -3.0; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Byte2Double implements Cast<Byte, Double> {

    @Override
    public Double cast(Byte aByte, Class<?> toType, Object format) {
        return null == aByte ? null : aByte.doubleValue();
    }
}
