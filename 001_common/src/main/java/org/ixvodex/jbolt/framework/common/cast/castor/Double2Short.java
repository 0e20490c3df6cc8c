/*
 * Narrows a Double through int to Short, so 70000.0 becomes 4464; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Double2Short implements Cast<Double, Short> {
	public Short cast(Double d, Class<?> toCls, Object format) {
		return null == d ? null : Short.valueOf(d.shortValue());
	}
}
