package org.ixvodex.jbolt.framework.formula.operator;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Operator;
import org.ixvodex.jbolt.framework.formula.OperatorLocation;
import org.ixvodex.jbolt.framework.formula.Parameters;

/**
 * >= 运算符，用来检查左操作数的值是否大于或等于右操作数的值，如果是则为 true，否则为 false。<br>
 * 例如： 2 >= 2 ==> true
 */
public class RelationGreaterThanEqualsOperator extends Operator {

    @Override
    public int getPriority() {
        // Same 40 as ==, != and the other ordering operators.
        return 40;
    }

    @Override
    public OperatorLocation getLocation() {
        return OperatorLocation.MIDDLE;
    }

    @Override
    public String getSymbol() {
        return ">=";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        final Object p1 = parameters.get(0);
        final Object p2 = parameters.get(1);
        if (Os.isNumber(p1) && Os.isNumber(p2)) {
            return Os.toDouble(p1) >= Os.toDouble(p2);
        } else {
            // String.compareTo orders by character codes, so in this branch a text 10 sorts before
            // a text 9 and 10 >= 9 is false, while equal texts give 0 and pass.
            return Os.toString(p1).compareTo(Os.toString(p2)) >= 0;
        }
    }
}
