/*
 * Evaluates the && operator, returning a Boolean that is true only when Os.likeTrue accepts both
 * operands.
 */
package org.ixvodex.jbolt.framework.formula.operator;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Operator;
import org.ixvodex.jbolt.framework.formula.OperatorLocation;
import org.ixvodex.jbolt.framework.formula.Parameters;

/**
 * && 运算符，它要求左右两边的操作数同时为 true，结果才为 true，否则为 false。<br>
 * 例如： 1 && 3 ==> true
 */
public class LogicAndOperator extends Operator {

    @Override
    public int getPriority() {
        // Same 20 as ||, the lowest priority among these operators.
        return 20;
    }

    @Override
    public OperatorLocation getLocation() {
        return OperatorLocation.MIDDLE;
    }

    @Override
    public String getSymbol() {
        return "&&";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        // Java's && short-circuits: when the first Os.likeTrue call gives false, neither
        // parameters.get(1) nor the second call runs.
        return Os.likeTrue(parameters.get(0)) && Os.likeTrue(parameters.get(1));
    }
}
