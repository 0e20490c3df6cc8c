/*
 * Converts a Calendar to an Integer by passing its Date from getTime to Ts.unixTimestamp; null
 * input returns null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Calendar;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ts;

public class Calendar2Int implements Cast<Calendar, Integer> {
	public Integer cast(Calendar o, Class<?> toCls, Object format) {
		return null == o ? null : Ts.unixTimestamp(o.getTime());
	}
}
