/*
 * Encodes a Character into bytes via Bs.char2bytes; c must be non-null because it is unboxed
 * without a check.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Bs;

public class Char2ByteArray implements Cast<Character, byte[]> {
	public byte[] cast(Character c, Class<?> toCls, Object format) {
		return Bs.char2bytes(c.charValue());
	}
}
