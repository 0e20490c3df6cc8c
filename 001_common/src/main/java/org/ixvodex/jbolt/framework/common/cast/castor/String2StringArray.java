/*
 * Casts a string to a string array through Cs.asArray, passing a null source through as null and
 * ignoring the target type and format.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Cs;

public class String2StringArray implements Cast<String, String[]> {

	@Override
	public String[] cast(String src, Class<?> toType, Object format) {
		return null != src ? Cs.asArray(src) : null;
	}
}
