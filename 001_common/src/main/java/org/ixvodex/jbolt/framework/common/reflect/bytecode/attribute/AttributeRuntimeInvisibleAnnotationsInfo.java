/*
 * Selects the RuntimeInvisibleAnnotations type; all encoding is inherited unchanged from
 * AttributeRuntimeAnnotationsInfo.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;

public class AttributeRuntimeInvisibleAnnotationsInfo extends
		AttributeRuntimeAnnotationsInfo {

	public AttributeRuntimeInvisibleAnnotationsInfo() {
		super(AttributeType.RuntimeInvisibleAnnotations);
	}

}
