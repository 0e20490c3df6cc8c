package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

/**
 * The Class ElementDoubleValue.
 */
public class ElementDoubleValue extends ConstValueIndex {

	/**
	 * Instantiates a new element double value.
	 */
	public ElementDoubleValue() {
		// The type is fixed to DOUBLE here; the tag byte is set separately.
		super(ElementValueType.DOUBLE);
	}
}
