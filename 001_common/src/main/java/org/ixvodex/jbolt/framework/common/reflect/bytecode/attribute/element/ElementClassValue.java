package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

/**
 * The Class ElementClassValue.
 */
public class ElementClassValue extends ClassInfoIndex {
	
	/**
	 * Instantiates a new element class value.
	 */
	public ElementClassValue() {
		// The type is fixed to CLASS here; the tag byte is set separately.
		super(ElementValueType.CLASS);
	}
}
