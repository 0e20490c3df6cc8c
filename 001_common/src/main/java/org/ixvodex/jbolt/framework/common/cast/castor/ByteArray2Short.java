/*
 * Turns a byte array into a Short by delegating to Bs.bytes2short; toCls and format are ignored.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Bs;

public class ByteArray2Short implements Cast<byte[], Short> {
	public Short cast(byte[] bytes, Class<?> toCls, Object format) {
		return Bs.bytes2short(bytes);
	}
}
