package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

/**
 * The Class ElementCharValue.
 */
public class ElementCharValue extends ConstValueIndex {

	/**
	 * Instantiates a new element char value.
	 */
	public ElementCharValue() {
		// The type is fixed to CHAR here; the tag byte is set separately.
		super(ElementValueType.CHAR);
	}

}
