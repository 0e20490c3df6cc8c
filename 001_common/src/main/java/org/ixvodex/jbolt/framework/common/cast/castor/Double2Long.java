/*
 * Truncates a Double toward zero into a Long, clamping at the long range; NaN gives 0.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Double2Long implements Cast<Double, Long> {
	public Long cast(Double d, Class<?> toCls, Object format) {
		return null == d ? null : Long.valueOf(d.longValue());
	}
}
