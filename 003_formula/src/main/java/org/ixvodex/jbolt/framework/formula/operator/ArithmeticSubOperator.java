/*
 * Evaluates the formula - operator by subtracting the second operand from the first through Ns,
 * returning a long when the difference is whole, else a double.
 */
package org.ixvodex.jbolt.framework.formula.operator;

import org.ixvodex.jbolt.framework.common.util.Ns;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Operator;
import org.ixvodex.jbolt.framework.formula.OperatorLocation;
import org.ixvodex.jbolt.framework.formula.Parameters;

/**
 * - 运算符，它从左操作数中减去第二个操作数。<br>
 * 例如： 1 - 2 ==> -1
 */
public class ArithmeticSubOperator extends Operator {

    @Override
    public int getPriority() {
        // Same 60 as +, below the 70 of *, / and %.
        return 60;
    }

    @Override
    public OperatorLocation getLocation() {

        return OperatorLocation.MIDDLE;
    }

    @Override
    public String getSymbol() {
        return "-";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        Ns.O r = Ns.operator(parameters.get(0)).sub(Ns.operator(parameters.get(1)));
        // A difference of -1.0 returns as long -1, while -0.5 stays a double.
        if (r.doubleValue() == r.longValue()) {
            return r.longValue();
        }
        return r.doubleValue();
    }
}
