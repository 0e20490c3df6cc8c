/*
 * Maps true to 1L and false to 0L as a Long, returning null for a null input.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Bool2Long implements Cast<Boolean, Long> {

    @Override
    public Long cast(Boolean aBoolean, Class<?> toType, Object format) {
        return null == aBoolean ? null : aBoolean ? 1l : 0l;
    }
}
