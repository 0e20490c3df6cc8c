/*
 * Converts a Calendar to its epoch millisecond count from getTimeInMillis as a Long; null input
 * stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Calendar;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Calendar2Long implements Cast<Calendar, Long> {
	public Long cast(Calendar o, Class<?> toCls, Object format) {
		return null == o ? null : Long.valueOf(o.getTimeInMillis());
	}
}
