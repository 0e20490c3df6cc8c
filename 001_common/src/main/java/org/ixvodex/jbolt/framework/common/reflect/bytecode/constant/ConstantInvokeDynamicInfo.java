/*
 * Inherits the dynamic constant's bootstrap and name-and-type index fields and serialization,
 * changing only the INVOKE_DYNAMIC type and tag.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;

/**
 * Constant-pool invokedynamic entry. It has the layout of {@link ConstantDynamicInfo}.
 */
public class ConstantInvokeDynamicInfo extends ConstantDynamicInfo {

	public ConstantInvokeDynamicInfo() {
		super(ConstantType.INVOKE_DYNAMIC);
	}

}
