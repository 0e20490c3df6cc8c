/*
 * Maps true to short 1 and false to short 0, returning null for a null input.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Bool2Short implements Cast<Boolean, Short> {

    @Override
    public Short cast(Boolean aBoolean, Class<?> toType, Object format) {
        return null == aBoolean ? null : aBoolean ? (short) 1 : (short) 0;
    }
}
