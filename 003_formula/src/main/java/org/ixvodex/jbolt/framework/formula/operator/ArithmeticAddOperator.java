/*
 * Evaluates the formula + operator: when both operands pass Os.isNumber they are summed through Ns
 * and the sum comes back as a long if it has no fractional part, else as a double; any other pair
 * is joined as text from their Os.toString forms.
 */
package org.ixvodex.jbolt.framework.formula.operator;

import org.ixvodex.jbolt.framework.common.util.Ns;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Operator;
import org.ixvodex.jbolt.framework.formula.OperatorLocation;
import org.ixvodex.jbolt.framework.formula.Parameters;

/**
 * + 运算符，它也被用来进行加法操作。<br>
 * + 运算符可执行 String 连接。<br>
 * 例如： 1 + 2 ==> 3
 */
public class ArithmeticAddOperator extends Operator {

    @Override
    public int getPriority() {
        // Same 60 as -, and below the 70 returned by *, / and %.
        return 60;
    }

    @Override
    public OperatorLocation getLocation() {
        return OperatorLocation.MIDDLE;
    }

    @Override
    public String getSymbol() {
        return "+";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        final Object parameter1 = parameters.get(0);
        final Object parameter2 = parameters.get(1);
        if (Os.isNumber(parameter1) && Os.isNumber(parameter2)) {
            Ns.O result = Ns.operator(parameters.get(0)).add(Ns.operator(parameters.get(1)));
            // A sum of 3.0 equals its long value 3 and comes back as 3L, while 2.5 differs from 2
            // and stays a double.
            if (result.doubleValue() == result.longValue()) {
                return result.longValue();
            }
            return result.doubleValue();
        } else {
            // Taken when even one side fails Os.isNumber, so a number and a text are concatenated
            // rather than added.
            return Os.toString(parameter1) + Os.toString(parameter2);
        }
    }
}
