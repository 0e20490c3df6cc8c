package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

/**
 * The Class ElementFloatValue.
 */
public class ElementFloatValue extends ConstValueIndex {

	/**
	 * Instantiates a new element float value.
	 */
	public ElementFloatValue() {
		// The type is fixed to FLOAT here; the tag byte is set separately.
		super(ElementValueType.FLOAT);
	}
}
