/*
 * Identity conversion that returns the same Byte, passing null through unchanged.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Byte2Byte implements Cast<Byte, Byte> {

    @Override
    public Byte cast(Byte aByte, Class<?> toType, Object format) {
        return aByte;
    }
}
