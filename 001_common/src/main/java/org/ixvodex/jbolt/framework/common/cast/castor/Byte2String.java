/*
 * Uses String.valueOf, so 7 gives "7" and a null Byte gives the text "null".
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Byte2String implements Cast<Byte, String> {

    @Override
    public String cast(Byte aByte, Class<?> toType, Object format) {
        return String.valueOf(aByte);
    }
}
