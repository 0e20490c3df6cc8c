/*
 * Maps a Float to false only for zero, including -0.0f; NaN compares unequal to zero and gives
 * true.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Float2Bool implements Cast<Float, Boolean> {
	public Boolean cast(Float x, Class<?> toCls, Object format) {
		return null == x ? null : Boolean.valueOf(x.floatValue() != 0.0F);
	}
}
