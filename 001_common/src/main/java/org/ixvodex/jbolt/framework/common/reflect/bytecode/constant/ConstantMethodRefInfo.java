/*
 * Inherits the field reference's two index fields and their serialization; only the METHOD_REF
 * type and tag differ.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;

/**
 * Constant-pool method reference. It has the layout of {@link ConstantFieldRef}.
 */
public class ConstantMethodRefInfo extends ConstantFieldRef {

	public ConstantMethodRefInfo() {
		super(ConstantType.METHOD_REF);
	}

}
