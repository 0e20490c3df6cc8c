/*
 * Evaluates the formula % operator as the remainder of the two operands after each passes through
 * Os.toLong.
 */
package org.ixvodex.jbolt.framework.formula.operator;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Operator;
import org.ixvodex.jbolt.framework.formula.OperatorLocation;
import org.ixvodex.jbolt.framework.formula.Parameters;

/**
 * % 运算符，它去除两个操作数做除法后的余数。<br>
 * 例如： 4 % 3 ==> 1
 */
public class ArithmeticRemOperator extends Operator {

    @Override
    public int getPriority() {
        // Same 70 as * and /.
        return 70;
    }

    @Override
    public OperatorLocation getLocation() {
        return OperatorLocation.MIDDLE;
    }

    @Override
    public String getSymbol() {
        return "%";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        // With integral operands Java's % keeps the dividend's sign, so -4 % 3 gives -1, and a
        // zero divisor throws ArithmeticException.
        return Os.toLong(parameters.get(0)) % Os.toLong(parameters.get(1));
    }
}
