/*
 * Selects the RuntimeVisibleTypeAnnotations type; the count and TypeAnnotation encoding are
 * inherited from AttributeRuntimeTypeAnnotationsInfo.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;

public class AttributeRuntimeVisibleTypeAnnotationsInfo extends
		AttributeRuntimeTypeAnnotationsInfo {

	public AttributeRuntimeVisibleTypeAnnotationsInfo() {
		super(AttributeType.RuntimeVisibleTypeAnnotations);
	}

}
