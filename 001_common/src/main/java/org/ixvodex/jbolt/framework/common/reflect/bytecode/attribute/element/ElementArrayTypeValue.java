package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

/**
 * The Class ElementArrayTypeValue.
 */
public class ElementArrayTypeValue extends ArrayValue {

	/**
	 * Instantiates a new element array type value.
	 */
	public ElementArrayTypeValue() {
		// The type is fixed to ARRAY_TYPE here; the tag byte is set separately.
		super(ElementValueType.ARRAY_TYPE);
	}

}
