/*
 * Widens a Character to its numeric code as a Float, so 'A' gives 65.0; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Char2Float implements Cast<Character, Float> {
	public Float cast(Character c, Class<?> toCls, Object format) {
		return null == c ? null : Float.valueOf(c.charValue());
	}
}
