/*
 * Truncates a Double to a long, e.g. 1500.9 to 1500, and passes that to Ts.calendar; null returns
 * null without calling it.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Calendar;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ts;

public class Double2Calendar implements Cast<Double, Calendar> {
	public Calendar cast(Double d, Class<?> toCls, Object format) {
		return null == d ? null
		        : Ts.calendar(d.longValue());
	}
}
