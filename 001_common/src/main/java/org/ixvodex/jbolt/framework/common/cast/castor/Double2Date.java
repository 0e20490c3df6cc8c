/*
 * Truncates a Double to a long, e.g. 1500.9 to 1500, before Ts.date; null returns null without
 * calling it.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ts;

public class Double2Date implements Cast<Double, Date> {
	public Date cast(Double d, Class<?> toCls, Object format) {
		return null == d ? null : Ts.date(d.longValue());
	}
}
