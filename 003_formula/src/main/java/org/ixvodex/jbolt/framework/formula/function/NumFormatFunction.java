/*
 * Implements NUM_FORMAT: a Number and a pattern String are read in that order, and the number is
 * rendered by Ns.operator(...).doubleStringValue with that pattern.
 */
package org.ixvodex.jbolt.framework.formula.function;

import org.ixvodex.jbolt.framework.common.util.Ns;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Function;
import org.ixvodex.jbolt.framework.formula.Parameters;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 'num_format'函数
 */
public class NumFormatFunction extends Function {
    @Override
    public String getName() {
        return "NUM_FORMAT";
    }

    @Override
    public Class<?>[] getParameterTypes() {
        return new Class[] { Number.class, String.class };
    }

    @Override
    public Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        Number number = (Number) parameters.get(0);
        String pattern = (String) parameters.get(1);
        // No conversion follows, unlike ABS or POW, so the return type is whatever
        // doubleStringValue produces.
        return Ns.operator(number).doubleStringValue(pattern);
    }
}
