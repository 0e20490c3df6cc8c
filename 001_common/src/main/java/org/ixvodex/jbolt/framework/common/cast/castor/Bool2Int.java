/*
 * Maps true to 1 and false to 0 as an Integer, returning null for a null input.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Bool2Int implements Cast<Boolean, Integer> {

    @Override
    public Integer cast(Boolean aBoolean, Class<?> toType, Object format) {
        return null == aBoolean ? null : aBoolean ? 1 : 0;
    }
}
