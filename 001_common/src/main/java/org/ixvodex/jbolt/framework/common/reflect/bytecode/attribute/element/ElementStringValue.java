package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

/**
 * The Class ElementStringValue.
 */
public class ElementStringValue extends ConstValueIndex {

	/**
	 * Instantiates a new element string value.
	 */
	public ElementStringValue() {
		// The type is fixed to STRING here; the tag byte is set separately.
		super(ElementValueType.STRING);
	}

}
