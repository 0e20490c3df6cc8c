/*
 * Uses the int entry's 4-byte value storage and serialization as is; only the FLOAT type and tag
 * handed to the base differ.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;

/**
 * Constant-pool float entry: the 4 IEEE 754 bytes of the value. It has the layout of {@link ConstantIntegerInfo}.
 */
public class ConstantFloatInfo extends ConstantIntegerInfo {

	public ConstantFloatInfo() {
		super(ConstantType.FLOAT);
	}

}
