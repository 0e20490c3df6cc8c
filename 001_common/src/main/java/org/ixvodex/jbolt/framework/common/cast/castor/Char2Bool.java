/*
 * Maps a Character to false only when it is the NUL char '\000', so 'a' or '0' gives true; null
 * stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Char2Bool implements Cast<Character, Boolean> {
	public Boolean cast(Character c, Class<?> toCls, Object format) {
		return null == c ? null : Boolean.valueOf(c.charValue() != '\000');
	}
}
