/*
 * Selects the RuntimeVisibleParameterAnnotations type; the single-byte count and per-parameter
 * encoding are inherited unchanged.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;

public class AttributeRuntimeVisibleParameterAnnotationsInfo extends
		AttributeRuntimeParameterAnnotationsInfo {

	public AttributeRuntimeVisibleParameterAnnotationsInfo() {
		super(AttributeType.RuntimeVisibleParameterAnnotations);
	}

}
