/*
 * Implements AVG over a single Number[] parameter: each element's double is handed to add on an
 * Ns.O started at 0, div is then called with the element count, and a whole outcome returns as
 * Long, any other as Double.
 */
package org.ixvodex.jbolt.framework.formula.function;

import org.ixvodex.jbolt.framework.common.util.Ns;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Function;
import org.ixvodex.jbolt.framework.formula.Parameters;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 'avg'函数
 */
public class AvgFunction extends Function {
    @Override
    public String getName() {
        return "AVG";
    }

    @Override
    public Class<?>[] getParameterTypes() {
        return new Class[] { Number[].class };
    }

    @Override
    public Number getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        Number[] numbers = (Number[]) parameters.get(0);
        // A null or empty array yields Integer 0 rather than an error, unlike MAX and MIN.
        if (null == numbers || numbers.length == 0) {
            return 0;
        }
        Ns.O o = Ns.operator(0);
        for (Number number : numbers) {
            o.add(number.doubleValue());
        }
        // Reached only after the empty check, so the count passed here is at least 1.
        o.div(numbers.length);
        if (o.doubleValue() == o.longValue()) {
            return o.longValue();
        }
        return o.doubleValue();
    }
}
