package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

/**
 * The Class ElementBooleanValue.
 */
public class ElementBooleanValue extends ConstValueIndex {

	/**
	 * Instantiates a new element boolean value.
	 */
	public ElementBooleanValue() {
		// The type is fixed to BOOLEAN here; the tag byte is set separately.
		super(ElementValueType.BOOLEAN);
	}

}
