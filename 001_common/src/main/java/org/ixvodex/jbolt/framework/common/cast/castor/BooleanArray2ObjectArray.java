/*
 * Boxes a boolean array into an object array whose element type comes from toType; any other input
 * array is returned itself, cast to Object[].
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.lang.reflect.Array;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Cls;

public class BooleanArray2ObjectArray implements Cast<Object, Object[]> {

    @Override
    public Object[] cast(Object from, Class<?> toType, Object format) {
        Class<?> componentType = from.getClass().getComponentType();
        int length = Array.getLength(from);
        Object[] result = null;
        // When toType is an array class its component type is used, so Boolean[].class yields a
        // Boolean[] of the input's length.
        result = JBolt.cast(Array.newInstance(Cls.isArray(toType) ? toType.getComponentType() : toType, length));
        if (componentType == boolean.class) {
            for (int i = 0; i < length; i++) {
                // Array.get boxes each primitive element into a Boolean.
                result[i] = Array.get(from, i);
            }
        } else {
            result = (Object[]) from;
        }
        return result;
    }
}
