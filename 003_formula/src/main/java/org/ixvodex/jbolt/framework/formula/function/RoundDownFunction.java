/*
 * Implements ROUND_DOWN: a Number and an Integer digit count are passed to
 * Ns.operator(...).roundDown.
 */
package org.ixvodex.jbolt.framework.formula.function;

import org.ixvodex.jbolt.framework.common.util.Ns;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Function;
import org.ixvodex.jbolt.framework.formula.Parameters;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 'round_down'函数
 */
public class RoundDownFunction extends Function {
    @Override
    public String getName() {
        return "ROUND_DOWN";
    }

    @Override
    public Class<?>[] getParameterTypes() {
        return new Class[] { Number.class, Integer.class };
    }

    @Override
    public Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        Number number = (Number) parameters.get(0);
        // Unboxing to int throws NullPointerException if the digit count is null.
        int decimalDigit = (Integer) parameters.get(1);
        Ns.O o = Ns.operator(number).roundDown(decimalDigit);
        // Only zero digits yields Long; any other count, negative included, yields Double even
        // when the outcome is whole, unlike ABS's whole-value check.
        if (decimalDigit == 0) {
            return o.longValue();
        }
        return o.doubleValue();
    }
}
