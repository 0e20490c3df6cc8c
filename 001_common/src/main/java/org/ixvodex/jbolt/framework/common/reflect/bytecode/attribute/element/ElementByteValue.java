package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

/**
 * The Class ElementByteValue.
 */
public class ElementByteValue extends ConstValueIndex {

	/**
	 * Instantiates a new element byte value.
	 */
	public ElementByteValue() {
		// The type is fixed to BYTE here; the tag byte is set separately.
		super(ElementValueType.BYTE);
	}
}
