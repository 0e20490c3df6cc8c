/*
 * Converts a Date to its epoch millisecond count from getTime as a Double; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Date2Double implements Cast<Date, Double> {
	public Double cast(Date d, Class<?> toCls, Object format) {
		return null == d ? null : Double.valueOf(d.getTime());
	}
}
