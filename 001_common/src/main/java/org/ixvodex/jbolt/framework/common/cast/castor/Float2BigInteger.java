/*
 * Converts a Float through its decimal text, so 2.9f gives 2 and -2.9f gives -2 by truncation
 * toward zero.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Float2BigInteger implements Cast<Float, BigInteger> {
	public BigInteger cast(Float x, Class<?> toCls, Object format) {
		return new BigDecimal(String.valueOf(x)).toBigInteger();
	}
}
