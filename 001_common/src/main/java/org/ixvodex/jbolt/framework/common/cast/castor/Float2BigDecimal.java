/*
 * Converts a Float to the exact binary value it holds, so 0.1f gives
 * 0.100000001490116119384765625; null throws NullPointerException.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Float2BigDecimal implements Cast<Float, BigDecimal> {
	public BigDecimal cast(Float x, Class<?> toCls, Object format) {
		return new BigDecimal(x.floatValue());
	}
}
