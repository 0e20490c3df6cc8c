/*
 * Maps true to 1.0f and false to 0.0f as a float, returning null for a null input.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Bool2Float implements Cast<Boolean, Float> {

    @Override
    public Float cast(Boolean aBoolean, Class<?> toType, Object format) {
        return null == aBoolean ? null : aBoolean ? 1f : 0f;
    }
}
