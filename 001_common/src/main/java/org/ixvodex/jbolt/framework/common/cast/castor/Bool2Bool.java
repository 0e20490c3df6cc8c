/*
 * Identity conversion that returns the given Boolean unchanged, null included.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Bool2Bool implements Cast<Boolean, Boolean> {

    @Override
    public Boolean cast(Boolean aBoolean, Class<?> toType, Object format) {
        return aBoolean;
    }
}
