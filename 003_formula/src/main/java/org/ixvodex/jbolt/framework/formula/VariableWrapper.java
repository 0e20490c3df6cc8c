/*
 * Reads a registered variable at most once per computation by caching its value under the variable
 * name in the context's runtime variables. Prints the reference between the engine's variable
 * marks.
 */
package org.ixvodex.jbolt.framework.formula;

import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 变量包装单元。
 * 取值缓存在上下文的运行时变量中，每次计算开始时清空。
 */
public class VariableWrapper extends Wrapper<Variable> {

    @Override
    public UnitType getType() {
        return UnitType.VARIABLE_WRAPPER;
    }

    @Override
    public Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        String name = instance.getName();
        // containsKey is used so a null read from the variable is also reused and not read again.
        if (context.runtimeVariables.containsKey(name)) {
            return context.runtimeVariables.get(name);
        }
        Object value = instance.getValue(context, parameters);
        context.runtimeVariables.put(name, value);
        return value;
    }

    @Override
    public String toString() {
        FormulaFormat format = engine.getFormat();
        return format.getVariableQuotationMarkBegin() + instance.getName() + format.getVariableQuotationMarkEnd();
    }
}
