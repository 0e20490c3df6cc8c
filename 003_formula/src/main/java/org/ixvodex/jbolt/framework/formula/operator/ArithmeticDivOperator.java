/*
 * Evaluates the formula / operator by dividing the first operand by the second through Ns,
 * narrowing the quotient to a long whenever it has no fractional part.
 */
package org.ixvodex.jbolt.framework.formula.operator;

import org.ixvodex.jbolt.framework.common.util.Ns;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Operator;
import org.ixvodex.jbolt.framework.formula.OperatorLocation;
import org.ixvodex.jbolt.framework.formula.Parameters;

/**
 * / 运算符，它除一个操作数除以另一个操作数。<br>
 * 例如： 4 / 2 ==> 2, 1.0 / 2.0 ==> 0.5
 */
public class ArithmeticDivOperator extends Operator {

    @Override
    public int getPriority() {
        // Same 70 as * and %, above the 60 of + and -.
        return 70;
    }

    @Override
    public OperatorLocation getLocation() {

        return OperatorLocation.MIDDLE;
    }

    @Override
    public String getSymbol() {
        return "/";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        Ns.O r = Ns.operator(parameters.get(0)).div(Ns.operator(parameters.get(1)));
        // A quotient of 2.0 equals its long value and returns as long 2, while 0.5 stays a double.
        if (r.doubleValue() == r.longValue()) {
            return r.longValue();
        }
        return r.doubleValue();
    }
}
