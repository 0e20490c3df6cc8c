/*
 * Boxes each element of a byte[] into a new object array typed by toCls, or by its component type
 * when toCls is itself an array class; any other array is returned cast to Object[].
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.lang.reflect.Array;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Cls;

public class ByteArray2ObjectArray implements Cast<Object, Object[]> {
	public Object[] cast(Object o, Class<?> toCls, Object format) {
		Class<?> comp = o.getClass().getComponentType();

		int len = Array.getLength(o);
		Class<?> target = Cls.isArray(toCls) ? toCls.getComponentType()
		        : toCls;
		Object[] array = (Object[]) JBolt.cast(Array.newInstance(target, len));

		if (comp == byte.class) {
			for (int i = 0; i < len; i++) {
				// Array.get yields a Byte here, so the target type must accept Byte or the store
				// throws ArrayStoreException.
				array[i] = Array.get(o, i);
			}
		} else {
			array = (Object[]) o;
		}
		return array;
	}
}
