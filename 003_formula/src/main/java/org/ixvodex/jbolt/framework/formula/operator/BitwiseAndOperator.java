/*
 * Evaluates the single & operator as a bitwise AND of both operands after Os.toLong.
 */
package org.ixvodex.jbolt.framework.formula.operator;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Operator;
import org.ixvodex.jbolt.framework.formula.OperatorLocation;
import org.ixvodex.jbolt.framework.formula.Parameters;

/**
 * & 运算符用在一些特殊的场景下，它可以执行此操作。&& 也被用来计算一个布尔逻辑，它要求两个操作数都为 true，结果才为 true。<br>
 * 例如： 21 & 11 ==> 1
 */
public class BitwiseAndOperator extends Operator {

    @Override
    public int getPriority() {
        // Same 30 as | and ^, above the 20 of && and ||.
        return 30;
    }

    @Override
    public OperatorLocation getLocation() {
        return OperatorLocation.MIDDLE;
    }

    @Override
    public String getSymbol() {
        return "&";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        // Bits survive only where both sides have them: 21 is 10101 and 11 is 01011, leaving
        // 00001, which is 1.
        return Os.toLong(parameters.get(0)) & Os.toLong(parameters.get(1));
    }
}
