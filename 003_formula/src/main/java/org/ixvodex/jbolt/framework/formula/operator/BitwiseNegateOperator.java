/*
 * Evaluates the prefix ~ operator by flipping every bit of its single operand after Os.toLong.
 */
package org.ixvodex.jbolt.framework.formula.operator;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Operator;
import org.ixvodex.jbolt.framework.formula.OperatorLocation;
import org.ixvodex.jbolt.framework.formula.Parameters;

/**
 * ~ 运算符它用来反转操作数的所有位。<br>
 * 例如： ~ 2 ==> -3
 */
public class BitwiseNegateOperator extends Operator {

    @Override
    public int getPriority() {
        // 80, like !, above every binary operator here; as a LEFT operator only parameter 0 is
        // read.
        return 80;
    }

    @Override
    public OperatorLocation getLocation() {
        return OperatorLocation.LEFT;
    }

    @Override
    public String getSymbol() {
        return "~";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        // In two's complement ~x equals -x - 1, so ~2 gives -3.
        return ~Os.toLong(parameters.get(0));
    }
}
