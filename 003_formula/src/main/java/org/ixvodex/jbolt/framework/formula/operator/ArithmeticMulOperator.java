/*
 * Evaluates the formula * operator by multiplying both operands through Ns and returning the
 * product as a long when it is whole, else as a double.
 */
package org.ixvodex.jbolt.framework.formula.operator;

import org.ixvodex.jbolt.framework.common.util.Ns;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Operator;
import org.ixvodex.jbolt.framework.formula.OperatorLocation;
import org.ixvodex.jbolt.framework.formula.Parameters;

/**
 * * 运算符，它用来乘上两个操作数。<br>
 * 例如： 2 * 2 ==> 4
 */
public class ArithmeticMulOperator extends Operator {

    @Override
    public int getPriority() {
        // Same 70 as / and %, above the 60 of + and -.
        return 70;
    }

    @Override
    public OperatorLocation getLocation() {

        return OperatorLocation.MIDDLE;
    }

    @Override
    public String getSymbol() {
        return "*";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        Ns.O r = Ns.operator(parameters.get(0)).mul(Ns.operator(parameters.get(1)));
        // A product of 4.0 becomes long 4, while 2.5 stays a double.
        if (r.doubleValue() == r.longValue()) {
            return r.longValue();
        }
        return r.doubleValue();
    }
}
