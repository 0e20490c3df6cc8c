/*
 * Formats a Date with Ts.formatter in the zone Ts.TIME_ZONE_GMT08, returning null for null input.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ts;

/** Formats as yyyy-MM-dd'T'HH:mm:ss followed by a fixed "+08:00" offset */
public class Date2RFC3339 implements Cast<Date, String> {
	public String cast(Date d, Class<?> toCls, Object format) {
		if (null == d)
			return null;
		String dTime = Ts.formatter("yyyy-MM-dd HH:mm:ss", Ts.TIME_ZONE_GMT08).format(d);
		// The pattern puts a space between date and time, which is swapped here for the T
		// separator before the offset is appended.
		return dTime.replace(" ", "T") + "+08:00";
	}
}
