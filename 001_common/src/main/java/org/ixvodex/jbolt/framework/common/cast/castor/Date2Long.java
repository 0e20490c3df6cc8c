/*
 * Converts a Date to a Long by delegating to Ts.timestamp; null returns null without calling it.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ts;

public class Date2Long implements Cast<Date, Long> {
	public Long cast(Date d, Class<?> toCls, Object format) {
		return null == d ? null : Ts.timestamp(d);
	}
}
