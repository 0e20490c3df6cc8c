/*
 * Lists annotation element value kinds. The enum itself stores no tag, so the tag chars in the
 * comments can't be read from it.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

/**
 * Kinds of annotation element values; the comment of each names its tag char in the class file.
 */
public enum ElementValueType {
	BYTE, // 'B'
	CHAR, // 'C'
	DOUBLE, // 'D'
	FLOAT, // 'F'
	INT, // 'I'
	LONG, // 'J'
	SHORT, // 'S'
	BOOLEAN, // 'Z'
	STRING, // 's'
	ENUM_TYPE, // 'e'
	CLASS, // 'c'
	ANNOTATION_TYPE, // '@'
	ARRAY_TYPE, // '['
}
