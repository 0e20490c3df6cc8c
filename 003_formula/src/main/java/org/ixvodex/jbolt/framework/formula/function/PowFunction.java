/*
 * Implements POW: a Number base and an Integer exponent go through Ns.operator(...).pow, and a
 * whole result is returned as Long, any other as Double.
 */
package org.ixvodex.jbolt.framework.formula.function;

import org.ixvodex.jbolt.framework.common.util.Ns;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Function;
import org.ixvodex.jbolt.framework.formula.Parameters;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 'pow'函数
 */
public class PowFunction extends Function {
    @Override
    public String getName() {
        return "POW";
    }

    @Override
    public Class<?>[] getParameterTypes() {
        return new Class[] { Number.class, Integer.class };
    }

    @Override
    public Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        Number number = (Number) parameters.get(0);
        // Cast straight from the parameter, so the exponent must arrive as an Integer; a Long or
        // Double here throws ClassCastException.
        Integer power = (Integer) parameters.get(1);
        Ns.O o = Ns.operator(number).pow(power);
        if (o.doubleValue() == o.longValue()) {
            return o.longValue();
        }
        return o.doubleValue();
    }
}
