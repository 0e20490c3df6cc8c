/*
 * Encodes a Double into bytes via Bs.double2bytes; a null input throws NullPointerException on
 * unboxing.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Bs;

public class Double2ByteArray implements Cast<Double, byte[]> {
	public byte[] cast(Double d, Class<?> toCls, Object format) {
		return Bs.double2bytes(d.doubleValue());
	}
}
