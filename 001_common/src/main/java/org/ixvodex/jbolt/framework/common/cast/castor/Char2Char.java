/*
 * Identity cast: returns the given Character, including null, unchanged.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Char2Char implements Cast<Character, Character> {
	public Character cast(Character c, Class<?> toCls, Object format) {
		return c;
	}
}
