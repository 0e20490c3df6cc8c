/*
 * Selects the RuntimeInvisibleParameterAnnotations type; the one-byte parameter count and
 * per-parameter encoding come from the parent class.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;

public class AttributeRuntimeInvisibleParameterAnnotationsInfo extends
		AttributeRuntimeParameterAnnotationsInfo {

	public AttributeRuntimeInvisibleParameterAnnotationsInfo() {
		super(AttributeType.RuntimeInvisibleParameterAnnotations);
	}

}
