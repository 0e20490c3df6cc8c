/*
 * Converts a Date to an Integer by delegating to Ts.unixTimestamp; null returns null without
 * calling it.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ts;

public class Date2Int implements Cast<Date, Integer> {
	public Integer cast(Date d, Class<?> toCls, Object format) {
		return null == d ? null : Ts.unixTimestamp(d);
	}
}
