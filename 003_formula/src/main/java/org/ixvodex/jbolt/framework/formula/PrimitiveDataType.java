/*
 * Tells Primitive whether its data is parsed into a number or kept as given.
 */
package org.ixvodex.jbolt.framework.formula;

/**
 * 基础数据类型。
 */
public enum PrimitiveDataType {
    NUMBER,
    STRING
}
