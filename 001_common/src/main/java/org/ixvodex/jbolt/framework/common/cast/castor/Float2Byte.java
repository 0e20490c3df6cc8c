/*
 * Narrows a Float through int to Byte, so 300.7f becomes 300 then 44; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Float2Byte implements Cast<Float, Byte> {
	public Byte cast(Float x, Class<?> toCls, Object format) {
		return null == x ? null : Byte.valueOf(x.byteValue());
	}
}
