package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

/**
 * The Class ElementLongValue.
 */
public class ElementLongValue extends ConstValueIndex {

	/**
	 * Instantiates a new element long value.
	 */
	public ElementLongValue() {
		// The type is fixed to LONG here; the tag byte is set separately.
		super(ElementValueType.LONG);
	}
}
