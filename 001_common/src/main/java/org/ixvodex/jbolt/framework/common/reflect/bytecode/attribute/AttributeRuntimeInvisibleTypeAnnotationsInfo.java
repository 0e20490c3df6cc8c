/*
 * Selects the RuntimeInvisibleTypeAnnotations type; counting and encoding of type annotations come
 * entirely from AttributeRuntimeTypeAnnotationsInfo.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;

public class AttributeRuntimeInvisibleTypeAnnotationsInfo extends
		AttributeRuntimeTypeAnnotationsInfo {

	public AttributeRuntimeInvisibleTypeAnnotationsInfo() {
		super(AttributeType.RuntimeInvisibleTypeAnnotations);
	}

}
