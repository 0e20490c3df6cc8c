/*
 * Widens the byte to an Integer keeping its sign, so -128 stays -128; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Byte2Int implements Cast<Byte, Integer> {

    @Override
    public Integer cast(Byte aByte, Class<?> toType, Object format) {
        return null == aByte ? null : aByte.intValue();
    }
}
