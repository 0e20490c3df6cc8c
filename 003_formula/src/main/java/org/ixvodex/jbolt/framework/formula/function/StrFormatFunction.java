/*
 * Implements STR_FORMAT by handing a pattern String and an Object[] of arguments to String.format,
 * so the pattern uses java.util.Formatter syntax such as %s or %d.
 */
package org.ixvodex.jbolt.framework.formula.function;

import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Function;
import org.ixvodex.jbolt.framework.formula.Parameters;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 'str_format'函数
 */
public class StrFormatFunction extends Function {
    @Override
    public String getName() {
        return "STR_FORMAT";
    }

    @Override
    public Class<?>[] getParameterTypes() {
        return new Class[] { String.class, Object[].class };
    }

    @Override
    public Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        String pattern = (String) parameters.get(0);
        Object[] arguments = (Object[]) parameters.get(1);
        // A pattern that does not fit its arguments, such as %d given a String, throws an
        // unchecked IllegalFormatException rather than FormulaRuntimeException.
        return String.format(pattern, arguments);
    }
}
