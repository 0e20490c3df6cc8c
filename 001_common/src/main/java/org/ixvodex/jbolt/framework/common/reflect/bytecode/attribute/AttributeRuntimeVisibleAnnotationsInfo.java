/*
 * Selects the RuntimeVisibleAnnotations type and otherwise inherits the count-plus-annotations
 * encoding from AttributeRuntimeAnnotationsInfo.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;

public class AttributeRuntimeVisibleAnnotationsInfo extends
		AttributeRuntimeAnnotationsInfo {

	public AttributeRuntimeVisibleAnnotationsInfo() {
		super(AttributeType.RuntimeVisibleAnnotations);
	}

}
