package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

/**
 * The Class ElementShortValue.
 */
public class ElementShortValue extends ConstValueIndex {

	/**
	 * Instantiates a new element short value.
	 */
	public ElementShortValue() {
		// The type is fixed to SHORT here; the tag byte is set separately.
		super(ElementValueType.SHORT);
	}

}
