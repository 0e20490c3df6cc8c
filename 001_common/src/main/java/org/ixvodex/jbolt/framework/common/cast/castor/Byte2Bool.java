/*
 * Treats zero as false and any other byte, negative values included, as true; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Byte2Bool implements Cast<Byte, Boolean> {

    @Override
    public Boolean cast(Byte aByte, Class<?> toType, Object format) {
        return null == aByte ? null : aByte == 0 ? false : true;
    }
}
