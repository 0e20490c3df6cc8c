/*
 * Rounds a Double to the nearest float, overflowing to infinity beyond Float.MAX_VALUE; null stays
 * null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Double2Float implements Cast<Double, Float> {
	public Float cast(Double d, Class<?> toCls, Object format) {
		return null == d ? null : Float.valueOf(d.floatValue());
	}
}
