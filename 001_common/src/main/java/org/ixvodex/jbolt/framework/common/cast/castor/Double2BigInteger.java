/*
 * Converts a Double through its decimal text, so 2.9 gives 2 and -2.9 gives -2 after truncation
 * toward zero.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Double2BigInteger implements Cast<Double, BigInteger> {
	public BigInteger cast(Double d, Class<?> toCls, Object format) {
		return new BigDecimal(String.valueOf(d)).toBigInteger();
	}
}
