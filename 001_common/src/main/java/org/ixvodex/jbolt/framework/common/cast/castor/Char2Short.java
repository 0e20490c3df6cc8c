/*
 * Narrows a Character to a Short, so codes above 32767 wrap negative: char 65535 gives -1; null
 * stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Char2Short implements Cast<Character, Short> {
	public Short cast(Character c, Class<?> toCls, Object format) {
		return null == c ? null : Short.valueOf((short) c.charValue());
	}
}
