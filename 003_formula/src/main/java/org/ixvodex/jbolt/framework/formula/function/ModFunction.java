/*
 * Implements MOD: both Number parameters are turned into long values through Os.toLong and
 * combined with Math.floorMod.
 */
package org.ixvodex.jbolt.framework.formula.function;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Function;
import org.ixvodex.jbolt.framework.formula.Parameters;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 'mod'函数 参数只能是long类型，其它类型统一转成long类型
 */
public class ModFunction extends Function {
    @Override
    public String getName() {
        return "MOD";
    }

    @Override
    public Class<?>[] getParameterTypes() {
        return new Class[] {Number.class, Number.class};
    }

    @Override
    public Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        long operateValue = Os.toLong(parameters.get(0)).longValue();
        long operatedValue = Os.toLong(parameters.get(1)).longValue();
        // floorMod gives the result the sign of the divisor, so floorMod(-7, 3) is 2 where -7 % 3
        // is -1; a zero divisor throws ArithmeticException, not FormulaRuntimeException.
        return Math.floorMod(operateValue, operatedValue);
    }
}
