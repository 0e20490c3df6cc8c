/*
 * Formats a Date as text, choosing the format by the runtime type of the format argument: a
 * DateFormat first, then a pattern string; null input returns null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.text.DateFormat;
import java.util.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.common.util.Ts;

public class Date2String implements Cast<Date, String> {
	public String cast(Date d, Class<?> toCls, Object format) {
		if (null == d)
			return null;
		if (format instanceof DateFormat) {
			DateFormat df = (DateFormat) format;
			return Ts.format(d, df);
		}
		if (format instanceof String) {
			String df = (String) format;
			// A blank pattern string is ignored and falls through to the default Ts.format(d).
			if (Ss.isNotBlank(df))
				return Ts.format(d, df);
		}
		return Ts.format(d);
	}
}
