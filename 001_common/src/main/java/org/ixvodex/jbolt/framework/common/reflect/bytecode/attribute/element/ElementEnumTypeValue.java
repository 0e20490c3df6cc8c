package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

/**
 * 元素枚举值
 */
public class ElementEnumTypeValue extends EnumConstValue {

	/**
	 * Instantiates a new element enum type value.
	 */
	public ElementEnumTypeValue() {
		// The type is fixed to ENUM_TYPE here; the tag byte is set separately.
		super(ElementValueType.ENUM_TYPE);
	}
}
