/*
 * Maps true to 1.0 and false to 0.0 as a double, returning null for a null input.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Bool2Double implements Cast<Boolean, Double> {

    @Override
    public Double cast(Boolean aBoolean, Class<?> toType, Object format) {
        return null == aBoolean ? null : aBoolean ? 1d : 0d;
    }
}
