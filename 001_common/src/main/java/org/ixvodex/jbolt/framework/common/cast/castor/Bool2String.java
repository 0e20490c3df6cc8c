/*
 * String.valueOf gives "true" or "false", and a null Boolean becomes the text "null".
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Bool2String implements Cast<Boolean, String> {

    @Override
    public String cast(Boolean aBoolean, Class<?> toType, Object format) {
        return String.valueOf(aBoolean);
    }
}
