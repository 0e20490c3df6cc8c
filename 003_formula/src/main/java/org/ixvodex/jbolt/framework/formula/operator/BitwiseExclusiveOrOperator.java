/*
 * Evaluates the ^ operator as a bitwise exclusive OR of both operands after Os.toLong.
 */
package org.ixvodex.jbolt.framework.formula.operator;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Operator;
import org.ixvodex.jbolt.framework.formula.OperatorLocation;
import org.ixvodex.jbolt.framework.formula.Parameters;

/**
 * ^ 运算符它会执行一个二进制 “异或” 运算。<br>
 * 例如： 21 ^ 11 ==> 30<br>
 * 0001 0101 ^ 0000 1011
 */
public class BitwiseExclusiveOrOperator extends Operator {

    @Override
    public int getPriority() {
        // Same 30 as & and |.
        return 30;
    }

    @Override
    public OperatorLocation getLocation() {
        return OperatorLocation.MIDDLE;
    }

    @Override
    public String getSymbol() {
        return "^";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        // A bit is set where exactly one side has it: 10101 ^ 01011 is 11110, so 21 ^ 11 gives 30.
        return Os.toLong(parameters.get(0)) ^ Os.toLong(parameters.get(1));
    }
}
