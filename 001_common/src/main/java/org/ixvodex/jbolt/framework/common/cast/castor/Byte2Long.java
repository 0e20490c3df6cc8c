/*
 * Widens the byte to a Long keeping its sign, so -1 gives -1L; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Byte2Long implements Cast<Byte, Long> {

    @Override
    public Long cast(Byte aByte, Class<?> toType, Object format) {
        return null == aByte ? null : aByte.longValue();
    }
}
