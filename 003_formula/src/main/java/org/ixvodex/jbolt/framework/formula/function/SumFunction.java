/*
 * Implements SUM over one Number[] parameter: each element's double is passed to add on an Ns.O
 * started at 0, and a whole total is returned as Long, any other as Double.
 */
package org.ixvodex.jbolt.framework.formula.function;

import org.ixvodex.jbolt.framework.common.util.Ns;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Function;
import org.ixvodex.jbolt.framework.formula.Parameters;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 'sum'函数
 */
public class SumFunction extends Function {
    @Override
    public String getName() {
        return "SUM";
    }

    @Override
    public Class<?>[] getParameterTypes() {
        return new Class[] { Number[].class };
    }

    @Override
    public Number getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        Number[] numbers = (Number[]) parameters.get(0);
        // Null or empty input returns Integer 0, not the Long that a whole non-empty total
        // produces.
        if (null == numbers || numbers.length == 0) {
            return 0;
        }
        Ns.O o = Ns.operator(0);
        for (Number number : numbers) {
            o.add(number.doubleValue());
        }
        if (o.doubleValue() == o.longValue()) {
            return o.longValue();
        }
        return o.doubleValue();
    }
}
