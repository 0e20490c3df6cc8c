/*
 * Maps each constant-pool entry kind to its tag. getTag returns the tag as a byte, which holds
 * every listed value because all of them are below 128.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode;

/**
 * Kinds of constant-pool entries, each with the tag byte that marks it in the class file.
 */
public enum ConstantType {
	UTF8(1),
	INTEGER(3),
	FLOAT(4),
	LONG(5),
	DOUBLE(6),
	CLASS(7),
	STRING(8),
	FIELD_REF(9),
	METHOD_REF(10),
	INTERFACE_METHOD_REF(11),
	NAME_AND_TYPE(12),
	METHOD_HANDLE(15),
	METHOD_TYPE(16),
	DYNAMIC(17),
	INVOKE_DYNAMIC(18),
	MODULE(19),
	PACKAGE(20);

	private final byte tag;

	ConstantType(final int tag) {
		this.tag = (byte)tag;
	}

	public byte getTag() {
		return tag;
	}

}
