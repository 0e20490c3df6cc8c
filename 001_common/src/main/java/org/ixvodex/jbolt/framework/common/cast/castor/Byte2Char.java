/*
 * Sign-extends the byte to int before narrowing, so 65 becomes 'A' and -1 becomes character 65535.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Byte2Char implements Cast<Byte, Character> {

    @Override
    public Character cast(Byte aByte, Class<?> toType, Object format) {
        return null == aByte ? null : (char) aByte.intValue();
    }
}
