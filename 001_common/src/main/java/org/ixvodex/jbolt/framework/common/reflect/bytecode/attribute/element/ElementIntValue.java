package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

/**
 * The Class ElementIntValue.
 */
public class ElementIntValue extends ConstValueIndex {

	/**
	 * Instantiates a new element int value.
	 */
	public ElementIntValue() {
		// The type is fixed to INT here; the tag byte is set separately.
		super(ElementValueType.INT);
	}

}
