/*
 * Truncates a Double to int then narrows to char, so 65.9 gives 'A'; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Double2Char implements Cast<Double, Character> {
	public Character cast(Double d, Class<?> toCls, Object format) {
		return null == d ? null : Character.valueOf((char) d.intValue());
	}
}
