/*
 * Copies a primitive short array into a new object array whose element type comes from the target,
 * boxing each element; other arrays are cast to Object[] and returned.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.lang.reflect.Array;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Cls;

/**
 * 自建映射器转化,Object->Object[]
 *
 */
public class ShortArray2ObjectArray implements Cast<Object, Object[]> {

    @Override
    public Object[] cast(Object from, Class<?> toType, Object format) {
        Class<?> componentType = from.getClass().getComponentType();
        int length = Array.getLength(from);
        // Short[].class gives the element type Short, while a target that is not an array is
        // itself used as the element type.
        Class<?> toComponentType = Cls.isArray(toType)
                ? toType.getComponentType()
                : toType;
        Object[] result = JBolt.cast(Array.newInstance(toComponentType, length));
        if (componentType == short.class) {
            for (int i = 0; i < length; i++) {
                // Each boxed Short must fit the element type.
                result[i] = Array.get(from, i);
            }
        } else {
            //非short数组时,直接按Object[]返回
            result = (Object[]) from;
        }
        return result;
    }
}
