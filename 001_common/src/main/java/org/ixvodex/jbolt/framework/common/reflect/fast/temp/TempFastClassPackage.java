/*
 * A private constructor keeps this class, which has no members, from being instantiated.
 */
package org.ixvodex.jbolt.framework.common.reflect.fast.temp;

/**
 * Marker class: its package is the one under which the generated fast accessor classes are named.
 */
public final class TempFastClassPackage {

	private TempFastClassPackage() {
	}

}
