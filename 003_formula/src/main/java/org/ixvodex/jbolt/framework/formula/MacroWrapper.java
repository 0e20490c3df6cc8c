/*
 * Evaluates a registered macro at most once per context by caching its value under the macro name
 * in the context's runtime macros. Prints the reference between the engine's macro marks.
 */
package org.ixvodex.jbolt.framework.formula;

import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 宏变量包装单元。
 * 取值缓存在上下文的运行时宏变量中，在该上下文中一直有效。
 */
public class MacroWrapper extends Wrapper<Macro> {

    @Override
    public UnitType getType() {
        return UnitType.MACRO_WRAPPER;
    }

    @Override
    public Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        String name = instance.getName();
        // containsKey rather than a null test, so a macro that yields null is also cached and is
        // not evaluated again.
        if (context.runtimeMacros.containsKey(name)) {
            return context.runtimeMacros.get(name);
        }
        Object value = instance.getValue(context, parameters);
        context.runtimeMacros.put(name, value);
        return value;
    }

    @Override
    public String toString() {
        FormulaFormat format = engine.getFormat();
        return format.getMacroQuotationMarkBegin() + instance.getName() + format.getMacroQuotationMarkEnd();
    }
}
