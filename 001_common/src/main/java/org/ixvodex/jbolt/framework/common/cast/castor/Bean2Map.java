/*
 * Turns a bean into a String-keyed map through its Entity, using the CastFormatter passed as
 * format or else Entity's default formatter.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.cast.entity.CastFormatter;
import org.ixvodex.jbolt.framework.common.cast.entity.Entity;

public class Bean2Map implements Cast<Object, Map<String, Object>> {

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> cast(Object o, Class<?> toType, Object format) {
        CastFormatter formatter = null;
        // Any other format value, null included, falls back to Entity.format().
        if (format instanceof CastFormatter) {
            formatter = (CastFormatter) format;
        } else {
            formatter = Entity.format();
        }
        return JBolt.cast(Entity.getEntity(o).format(JBolt.cast(o), formatter));
    }
}
