/*
 * Narrows a Double through int to Byte, so 300.7 becomes 300 then 44; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Double2Byte implements Cast<Double, Byte> {
	public Byte cast(Double d, Class<?> toCls, Object format) {
		return null == d ? null : Byte.valueOf(d.byteValue());
	}
}
