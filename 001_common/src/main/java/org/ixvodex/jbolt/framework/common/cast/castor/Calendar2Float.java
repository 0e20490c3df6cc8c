/*
 * Converts a Calendar to its epoch millisecond count from getTimeInMillis held as a Float; null
 * input stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Calendar;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Calendar2Float implements Cast<Calendar, Float> {
	public Float cast(Calendar o, Class<?> toCls, Object format) {
		return null == o ? null : Float.valueOf(o.getTimeInMillis());
	}
}
