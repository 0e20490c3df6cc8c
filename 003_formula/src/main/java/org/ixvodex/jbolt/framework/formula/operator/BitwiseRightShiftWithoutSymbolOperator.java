/*
 * Evaluates the >>> operator as a logical right shift of the Os.toLong value by the Os.toInteger
 * count, filling vacated high bits with zeros.
 */
package org.ixvodex.jbolt.framework.formula.operator;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Operator;
import org.ixvodex.jbolt.framework.formula.OperatorLocation;
import org.ixvodex.jbolt.framework.formula.Parameters;

/**
 * >>> 运算符，无符号右移，左边的空位用零填充。
 */
public class BitwiseRightShiftWithoutSymbolOperator extends Operator {

    @Override
    public int getPriority() {
        return 50;
    }

    @Override
    public OperatorLocation getLocation() {
        return OperatorLocation.MIDDLE;
    }

    @Override
    public String getSymbol() {
        return ">>>";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        // Unlike >>, a negative left value turns positive: for a long, -1 >>> 60 gives 15, with
        // only the low four bits left set.
        return Os.toLong(parameters.get(0)) >>> Os.toInteger(parameters.get(1));
    }
}
