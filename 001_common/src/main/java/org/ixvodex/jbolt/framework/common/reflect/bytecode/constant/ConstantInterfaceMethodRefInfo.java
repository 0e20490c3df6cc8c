/*
 * Inherits the field reference's class and name-and-type indexes and their serialization; only the
 * INTERFACE_METHOD_REF type and tag differ.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;

/**
 * Constant-pool interface method reference. It has the layout of {@link ConstantFieldRef}.
 */
public class ConstantInterfaceMethodRefInfo extends ConstantFieldRef {

	public ConstantInterfaceMethodRefInfo() {
		super(ConstantType.INTERFACE_METHOD_REF);
	}

}
