package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Calendar;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Calendar2Int implements Cast<Calendar, Integer> {
	public Integer cast(Calendar o, Class<?> toCls, Object format) {
		// The cast keeps the low 32 bits, so millis above 2147483647 wrap around.
		return null == o ? null : Integer.valueOf((int) o.getTimeInMillis());
	}
}
