/*
 * Returns the enum constant's declared name(), ignoring any toString override; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Enum2String implements Cast<Enum<?>, String> {
	public String cast(Enum<?> obj, Class<?> toCls, Object format) {
		return null == obj ? null : obj.name();
	}
}
