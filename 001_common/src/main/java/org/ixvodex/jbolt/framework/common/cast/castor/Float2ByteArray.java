/*
 * Encodes a Float into bytes via Bs.float2bytes; a null input throws NullPointerException on
 * unboxing.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Bs;

public class Float2ByteArray implements Cast<Float, byte[]> {
	public byte[] cast(Float x, Class<?> toCls, Object format) {
		return Bs.float2bytes(x.floatValue());
	}
}
