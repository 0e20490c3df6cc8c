/*
 * Implements IF: parameter 0 is the condition, and parameter 1 or 2 is returned as is, without
 * conversion, depending on its outcome.
 */
package org.ixvodex.jbolt.framework.formula.function;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Function;
import org.ixvodex.jbolt.framework.formula.Parameters;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 'if'函数
 */
public class IfFunction extends Function {
    @Override
    public String getName() {
        return "IF";
    }

    @Override
    public Class<?>[] getParameterTypes() {
        return new Class[] { Boolean.class, Object.class, Object.class };
    }

    @Override
    public Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        Object result;
        // Tested through Os.likeTrue instead of a Boolean cast, so this line does not need a
        // Boolean argument.
        if (Os.likeTrue(parameters.get(0))) {
            result = parameters.get(1);
        } else {
            result = parameters.get(2);
        }
        return result;
    }
}
