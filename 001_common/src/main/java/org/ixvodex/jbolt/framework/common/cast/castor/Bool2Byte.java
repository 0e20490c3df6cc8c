/*
 * Maps true to byte 1 and false to byte 0, and keeps null as null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Bool2Byte implements Cast<Boolean, Byte> {

    @Override
    public Byte cast(Boolean aBoolean, Class<?> toType, Object format) {
        return null == aBoolean ? null : aBoolean ? (byte) 1 : (byte) 0;
    }
}
