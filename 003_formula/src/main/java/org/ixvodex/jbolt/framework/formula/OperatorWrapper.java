/*
 * Applies a registered operator to its neighbours in an expression's unit list, then collapses
 * them in place into the result, so later operators see a plain value there. The caller passes the
 * list and this operator's index, and the list must allow remove and set.
 */
package org.ixvodex.jbolt.framework.formula;

import java.util.List;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 运算符包装单元。
 * 参数 0 为表达式的单元列表，参数 1 为自身下标；计算后以结果替换自身及操作数。
 */
public class OperatorWrapper extends Wrapper<Operator> {

    @Override
    public UnitType getType() {
        return UnitType.OPERATOR_WRAPPER;
    }

    @Override
    public Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        List<Object> units = JBolt.cast(parameters.get(0));
        int index = (Integer) parameters.get(1);
        // 操作数所在范围 [first, last]，自身下标除外。
        int first = instance.getLocation() == OperatorLocation.LEFT ? index : index - 1;
        int last = instance.getLocation() == OperatorLocation.RIGHT ? index : index + 1;

        Parameters values = new Parameters();
        for (int i = first; i <= last; i++) {
            if (i != index) {
                Object item = units.get(i);
                // An operand already reduced by an earlier operator is a plain value and is passed
                // through; a Unit is evaluated with the shared empty parameters.
                values.parameterValues.add(item instanceof Unit ? ((Unit) item).getValue(context, Parameters.DEFAULT) : item);
            }
        }

        Object result = instance.getValue(context, values);
        // Removing from the top index down keeps lower indices valid; only first survives and
        // takes the result, so [1, +, 2] becomes [3].
        for (int i = last; i > first; i--) {
            units.remove(i);
        }
        units.set(first, result);
        return result;
    }
}
