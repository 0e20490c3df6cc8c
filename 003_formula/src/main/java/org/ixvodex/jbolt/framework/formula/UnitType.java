/*
 * Tags each kind of unit; a registered unit and its per-use wrapper get distinct values, such as
 * MACRO and MACRO_WRAPPER.
 */
package org.ixvodex.jbolt.framework.formula;

/**
 * 单元类型。
 * 分组（Group）的类型亦为 EXPRESSION。
 */
public enum UnitType {
    EXPRESSION,
    LIST,
    PRIMITIVE,
    CONSTANT,
    CONSTANT_WRAPPER,
    FUNCTION,
    FUNCTION_WRAPPER,
    OPERATOR,
    OPERATOR_WRAPPER,
    VARIABLE,
    VARIABLE_WRAPPER,
    MACRO,
    MACRO_WRAPPER
}
