package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

/**
 * 元素注解类型值
 */
public class ElementAnnotationTypeValue extends AnnotationValue {

	/**
	 * Instantiates a new element annotation type value.
	 */
	public ElementAnnotationTypeValue() {
		// The type is fixed to ANNOTATION_TYPE here; the tag byte is set separately.
		super(ElementValueType.ANNOTATION_TYPE);
	}
}
