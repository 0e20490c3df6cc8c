/*
 * Base for callable units written as name(args). It reports the FUNCTION type and requires each
 * subclass to give a name, declared parameter types and an evaluation method.
 */
package org.ixvodex.jbolt.framework.formula;

import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 函数单元抽象类。
 * 在 X(...) 这种类型下，包含的X即为方法名。
 * 将会以括号里的参数作为X的形制参数。
 */
public abstract class Function extends Unit {

    @Override
    public UnitType getType() {
        return UnitType.FUNCTION;
    }

    /**
     * 方法名。
     *
     * @return 不为空
     */
    public abstract String getName();

    /**
     * 形参类型。
     *
     * @return 返回定义的形参，不应为NULL。
     */
    public abstract Class<?>[] getParameterTypes();

    /**
     * 获取参数数量。
     *
     * @return 形参数量。
     */
    int getParameterCount() {
        // Counts the declared types, so {Number.class, Number.class} gives 2; a null array would
        // throw NullPointerException here.
        return getParameterTypes().length;
    }

    /**
     * 执行方法。
     */
    @Override
    public abstract Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException;
}
