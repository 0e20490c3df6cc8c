/*
 * Returns the numeric code of a Character as a Long, so 'A' gives 65; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Char2Long implements Cast<Character, Long> {
	public Long cast(Character c, Class<?> toCls, Object format) {
		return null == c ? null : Long.valueOf(c.charValue());
	}
}
