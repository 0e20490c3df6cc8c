package org.ixvodex.jbolt.framework.formula;

/**
 * 运算符位置。
 */
public enum OperatorLocation {
    /**
     * 前置运算符，操作数在右边，如 !a。
     */
    LEFT,
    /**
     * 后置运算符，操作数在左边，如 a++。
     */
    RIGHT,
    /**
     * 二元运算符，如 a + b。
     */
    MIDDLE
}
