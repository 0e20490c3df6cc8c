/*
 * Converts a Double to the exact binary value it holds, so 0.1 gives
 * 0.1000000000000000055511151231257827021181583404541015625; null throws NullPointerException.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Double2BigDecimal implements Cast<Double, BigDecimal> {
	public BigDecimal cast(Double d, Class<?> toCls, Object format) {
		return new BigDecimal(d.doubleValue());
	}
}
