/*
 * Uses the object's own toString, and passes null through as null rather than the text "null".
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Bean2String implements Cast<Object, String> {

    @Override
    public String cast(Object o, Class<?> toType, Object format) {
        return null == o ? null : o.toString();
    }
}
