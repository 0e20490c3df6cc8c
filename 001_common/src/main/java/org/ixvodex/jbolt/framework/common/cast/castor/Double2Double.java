/*
 * Identity cast: returns the given Double, including null, unchanged.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Double2Double implements Cast<Double, Double> {
	public Double cast(Double d, Class<?> toCls, Object format) {
		return d;
	}
}
