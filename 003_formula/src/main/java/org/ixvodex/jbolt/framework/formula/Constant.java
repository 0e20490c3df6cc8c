/*
 * Base for named constants: each one reports the CONSTANT unit type, gives the name used to match
 * it in formula text and its value at evaluation, and prints as that name.
 */
package org.ixvodex.jbolt.framework.formula;

import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 常量抽象类。
 * 用于存放常量。
 */
public abstract class Constant extends Unit {

    @Override
    public UnitType getType() {
        return UnitType.CONSTANT;
    }

    /**
     * 常量名。
     * 用于在表达式中解析与识别。
     *
     * @return 不为空
     */
    public abstract String getName();

    /**
     * 返回常量值。
     */
    @Override
    public abstract Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException;

    @Override
    public String toString() {
        return getName();
    }
}
