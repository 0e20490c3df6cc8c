/*
 * Maps a Double to false only for zero, including -0.0; NaN compares unequal to zero and gives
 * true.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Double2Bool implements Cast<Double, Boolean> {
	public Boolean cast(Double d, Class<?> toCls, Object format) {
		return null == d ? null : Boolean.valueOf(d.doubleValue() != 0.0D);
	}
}
