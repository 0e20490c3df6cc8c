/*
 * Widens a Character to its numeric code as a Double, so 'A' gives 65.0; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Char2Double implements Cast<Character, Double> {
	public Double cast(Character c, Class<?> toCls, Object format) {
		return null == c ? null : Double.valueOf(c.charValue());
	}
}
