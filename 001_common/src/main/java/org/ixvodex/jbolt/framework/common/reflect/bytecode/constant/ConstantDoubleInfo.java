/*
 * Reuses the long entry's value storage and serialization unchanged; only the DOUBLE type and tag
 * handed to the base differ.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;

/**
 * Constant-pool double entry: the 8 IEEE 754 bytes of the value, two pool slots. It has the layout of {@link ConstantLongInfo}.
 */
public class ConstantDoubleInfo extends ConstantLongInfo {

	public ConstantDoubleInfo() {
		super(ConstantType.DOUBLE);
	}

}
