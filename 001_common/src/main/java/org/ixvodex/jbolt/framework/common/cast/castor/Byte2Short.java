/*
 * Widens the byte to a Short keeping its sign, so -7 gives -7; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Byte2Short implements Cast<Byte, Short> {

    @Override
    public Short cast(Byte aByte, Class<?> toType, Object format) {
        return null == aByte ? null : aByte.shortValue();
    }
}
