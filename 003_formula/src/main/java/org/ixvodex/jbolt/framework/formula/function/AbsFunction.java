/*
 * Implements ABS: the single Number parameter goes through Ns.operator(...).abs(), and a whole
 * result comes back as Long, any other as Double.
 */
package org.ixvodex.jbolt.framework.formula.function;

import org.ixvodex.jbolt.framework.common.util.Ns;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Function;
import org.ixvodex.jbolt.framework.formula.Parameters;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 'abs'函数
 */
public class AbsFunction extends Function {
    @Override
    public String getName() {
        return "ABS";
    }

    @Override
    public Class<?>[] getParameterTypes() {
        return new Class[] {Number.class};
    }

    @Override
    public Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        Number number = (Number) parameters.get(0);
        Ns.O o = Ns.operator(number).abs();
        // Equal double and long readings mean there is no fraction: 3.0 against 3 returns Long 3,
        // while 2.5 against 2 returns Double 2.5.
        if (o.doubleValue() == o.longValue()) {
            return o.longValue();
        }
        return o.doubleValue();
    }
}
