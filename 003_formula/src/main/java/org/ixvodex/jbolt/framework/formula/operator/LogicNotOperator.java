/*
 * Evaluates the prefix ! operator by negating the Os.likeTrue result for its single operand.
 */
package org.ixvodex.jbolt.framework.formula.operator;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Operator;
import org.ixvodex.jbolt.framework.formula.OperatorLocation;
import org.ixvodex.jbolt.framework.formula.Parameters;

/**
 * ! 运算符，它把 true 变为 false，false 变为 true。<br>
 * 例如： !false ==> true
 */
public class LogicNotOperator extends Operator {

    @Override
    public int getPriority() {
        // 80, like ~, above every binary operator here; as a LEFT operator only parameter 0 is
        // read.
        return 80;
    }

    @Override
    public OperatorLocation getLocation() {
        return OperatorLocation.LEFT;
    }

    @Override
    public String getSymbol() {
        return "!";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        // The result is a Boolean whatever type the operand had.
        return !Os.likeTrue(parameters.get(0));
    }
}
