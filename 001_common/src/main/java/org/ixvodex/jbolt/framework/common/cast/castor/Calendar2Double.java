/*
 * Converts a Calendar to its epoch millisecond count from getTimeInMillis as a Double; null input
 * stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Calendar;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Calendar2Double implements Cast<Calendar, Double> {
	public Double cast(Calendar o, Class<?> toCls, Object format) {
		return null == o ? null : Double.valueOf(o.getTimeInMillis());
	}
}
