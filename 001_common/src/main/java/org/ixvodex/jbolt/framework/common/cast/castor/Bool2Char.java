/*
 * Gives the character with code 1 for true and code 0 for false, not the digits '1' or '0'; null
 * stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Bool2Char implements Cast<Boolean, Character> {

    @Override
    public Character cast(Boolean aBoolean, Class<?> toType, Object format) {
        return null == aBoolean ? null : aBoolean ? (char) 1 : (char) 0;
    }
}
