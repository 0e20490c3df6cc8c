/*
 * Evaluates the << operator, shifting the Os.toLong value of the first operand left by the
 * Os.toInteger value of the second.
 */
package org.ixvodex.jbolt.framework.formula.operator;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Operator;
import org.ixvodex.jbolt.framework.formula.OperatorLocation;
import org.ixvodex.jbolt.framework.formula.Parameters;

/**
 * << 运算符，若所有的位向左看齐，则在有效位后面的剩余位全部补零。<br>
 * 例如： 2 << 2 ==> 8
 */
public class BitwiseLeftShiftOperator extends Operator {

    @Override
    public int getPriority() {
        // Same 50 as >> and >>>.
        return 50;
    }

    @Override
    public OperatorLocation getLocation() {
        return OperatorLocation.MIDDLE;
    }

    @Override
    public String getSymbol() {
        return "<<";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        // If the left value is a long, Java uses only the low six bits of the count, so 1 << 65
        // shifts by 1 and gives 2.
        return Os.toLong(parameters.get(0)) << Os.toInteger(parameters.get(1));
    }
}
