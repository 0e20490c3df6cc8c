/*
 * Truncates a Double toward zero into an Integer, clamping at the int range; NaN gives 0.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Double2Int implements Cast<Double, Integer> {
	public Integer cast(Double d, Class<?> toCls, Object format) {
		return null == d ? null : Integer.valueOf(d.intValue());
	}
}
