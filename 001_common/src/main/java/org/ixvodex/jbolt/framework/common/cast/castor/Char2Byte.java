/*
 * Narrows a Character to a Byte keeping only the low eight bits, so char 321 becomes 65; null
 * stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Char2Byte implements Cast<Character, Byte> {
	public Byte cast(Character c, Class<?> toCls, Object format) {
		return null == c ? null : Byte.valueOf((byte) c.charValue());
	}
}
