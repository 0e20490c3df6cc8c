/*
 * Converts a Date to its epoch millisecond count from getTime held as a Float; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Date2Float implements Cast<Date, Float> {
	public Float cast(Date d, Class<?> toCls, Object format) {
		return null == d ? null : Float.valueOf(d.getTime());
	}
}
