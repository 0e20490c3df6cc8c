/*
 * Formats a Double as text: a DecimalFormat argument wins, then a non-blank pattern string, else
 * String.valueOf; null returns null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.text.DecimalFormat;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;

public class Double2String implements Cast<Double, String> {
	public String cast(Double d, Class<?> toCls, Object format) {
		if (null == d) {
			return null;
		}
		if (format instanceof DecimalFormat) {
			DecimalFormat df = (DecimalFormat) format;
			String target = df.format(d);
			return target;
		}
		if (format instanceof String) {
			String f = (String) format;
			if (Ss.isNotBlank(f)) {
				// Built per call: pattern "0.00" turns 3.14159 into "3.14"; an invalid pattern
				// throws IllegalArgumentException.
				DecimalFormat df = new DecimalFormat(f);
				String ds = df.format(d);
				return ds;
			}
		}
		return String.valueOf(d);
	}
}
