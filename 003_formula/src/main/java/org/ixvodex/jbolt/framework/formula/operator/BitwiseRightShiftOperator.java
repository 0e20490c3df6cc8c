/*
 * Evaluates the >> operator as an arithmetic right shift of the Os.toLong value by the
 * Os.toInteger count, copying the sign bit into the vacated high bits.
 */
package org.ixvodex.jbolt.framework.formula.operator;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Operator;
import org.ixvodex.jbolt.framework.formula.OperatorLocation;
import org.ixvodex.jbolt.framework.formula.Parameters;

/**
 * >> 运算符，包含了带符号位的向左看齐，在右移一位后左边的空位会用符号位来填充。<br>
 * 例如： 8 >> 2 ==> 2<br>
 * -120 >> 2 ==> -30
 */
public class BitwiseRightShiftOperator extends Operator {

    @Override
    public int getPriority() {
        // Same 50 as << and >>>.
        return 50;
    }

    @Override
    public OperatorLocation getLocation() {
        return OperatorLocation.MIDDLE;
    }

    @Override
    public String getSymbol() {
        return ">>";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) {
        // Because the sign is copied, -120 >> 2 gives -30 while 8 >> 2 gives 2.
        return Os.toLong(parameters.get(0)) >> Os.toInteger(parameters.get(1));
    }
}
