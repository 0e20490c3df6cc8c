/*
 * Evaluates the != operator by returning whatever Os.notEquals gives for the two operands.
 */
package org.ixvodex.jbolt.framework.formula.operator;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Operator;
import org.ixvodex.jbolt.framework.formula.OperatorLocation;
import org.ixvodex.jbolt.framework.formula.Parameters;

/**
 * != 运算符，用来检查两个操作数是否相等，如果不相等则为 true，否则为 false。<br>
 * 例如： 1 != 2 ==> true
 */
public class RelationNotEqualOperator extends Operator {

    @Override
    public int getPriority() {
        // Same 40 as == and the ordering operators, above the 30 of &, | and ^.
        return 40;
    }

    @Override
    public OperatorLocation getLocation() {
        return OperatorLocation.MIDDLE;
    }

    @Override
    public String getSymbol() {
        return "!=";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        // Calls Os.notEquals rather than negating Os.equals, so != and == are exact opposites only
        // as far as those two methods agree.
        return Os.notEquals(parameters.get(0), parameters.get(1));
    }
}
