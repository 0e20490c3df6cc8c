/*
 * Boxes a float[] into a reference array whose element type comes from toType, and returns an
 * array that already holds references unchanged.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.lang.reflect.Array;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Cls;

/**
 * 浮点数组 -> 通用引用数组
 */
public class FloatArray2ObjectArray implements Cast<Object, Object[]> {
    @Override
    public Object[] cast(Object from, Class<?> toType, Object format) {
        // from must be an array, because its component type picks the branch below.
        Class<?> live = from.getClass().getComponentType();
        int len = Array.getLength(from);
        // toType may name either the array type or its element type, so Float[].class and
        // Float.class both give Float.
        Class<?> cls = Cls.isArray(toType) ? toType.getComponentType() : toType;
        Object[] aka = (Object[]) JBolt.cast(Array.newInstance(cls, len));
        if (live == float.class) {
            for (int i = 0; i < len; i++) {
                // Array.get boxes each element to Float, so the element type must accept Float,
                // for example Float, Number or Object; {1.5f, 2f} becomes Float[] {1.5, 2.0}.
                aka[i] = Array.get(from, i);
            }
        } else {
            // from is returned itself, not copied, so it must be a reference array.
            aka = (Object[]) from;
        }
        return aka;
    }
}
