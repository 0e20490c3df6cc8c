/*
 * Implements MAX over one Number[] parameter, returning the element with the largest double value
 * as its own Number object, type unchanged; null or empty input raises FormulaRuntimeException.
 */
package org.ixvodex.jbolt.framework.formula.function;

import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Function;
import org.ixvodex.jbolt.framework.formula.Parameters;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 'max'函数
 */
public class MaxFunction extends Function {
    @Override
    public String getName() {
        return "MAX";
    }

    @Override
    public Class<?>[] getParameterTypes() {
        return new Class[] { Number[].class };
    }

    @Override
    public Number getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        Number[] numbers = (Number[]) parameters.get(0);
        if (null == numbers || numbers.length == 0) {
            throw FormulaRuntimeException.make("函数'MAX'缺少必要参数。");
        }
        Number candidate = numbers[0];
        for (Number number : numbers) {
            // Strict > keeps the earliest of equal values: for {2, 5L, 5.0} the Long 5 is
            // returned, not the Double.
            if (number.doubleValue() > candidate.doubleValue()) {
                candidate = number;
            }
        }
        return candidate;
    }
}
