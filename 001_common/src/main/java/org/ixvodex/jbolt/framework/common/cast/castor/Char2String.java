/*
 * Resolves to String.valueOf(Object), so a null Character yields the four-letter text "null", not
 * null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Char2String implements Cast<Character, String> {
	public String cast(Character c, Class<?> toCls, Object format) {
		return String.valueOf(c);
	}
}
