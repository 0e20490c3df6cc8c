/*
 * Evaluates a flat sequence of units: each operator wrapper gets to rewrite a working copy of the
 * list until one item remains, and that item is then resolved. The same unit list is also rendered
 * back to text with spacing rules around operators.
 */
package org.ixvodex.jbolt.framework.formula;

import java.util.ArrayList;
import java.util.List;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 表达式。
 * 表达式用于存放一系列的操作。在执行时，会拆分并依次执行。
 */
public class Expression extends Unit {

    /**
     * 表达式单元列表。
     */
    List<Unit> units = new ArrayList<>();

    @Override
    public UnitType getType() {
        return UnitType.EXPRESSION;
    }

    /**
     * 执行当前表达式的所有操作。
     */
    @Override
    public Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        // 操作符通过参数获取单元列表及自身下标，并在列表中替换为计算结果，直到只剩一个单元。
        List<Object> units = new ArrayList<>(this.units);
        // Slot 0 holds the working list, shared by reference with every operator call, and slot 1
        // holds the operator's current index. For [1, +, 2] the + is called with index 1.
        Parameters wrapperParameters = new Parameters();
        wrapperParameters.parameterValues.add(units);
        wrapperParameters.parameterValues.add(0);
        OperatorWrapper wrapper;
        while (units.size() > 1) {
            for (int i = 0; i < units.size(); i++) {
                Object item = units.get(i);
                if (item instanceof OperatorWrapper) {
                    wrapper = (OperatorWrapper) item;
                    wrapperParameters.parameterValues.set(1, i);
                    wrapper.getValue(context, wrapperParameters);
                }
            }
        }

        // The remaining item may already be a plain result, or still a Unit (the only unit of a
        // one-element expression), which is evaluated with the caller's parameters.
        Object r = units.get(0);
        if (r instanceof Unit) {
            r = ((Unit) r).getValue(context, parameters);
        }
        return r;
    }

    @Override
    public String toString() {
        // A space goes before an operator unless the text is empty, already ends in a space, or
        // the symbol is ++ or --. One goes after unless the symbol is !, so [a, &&, !, b] renders
        // as "a && !b".
        StringBuilder buf = new StringBuilder();
        for (Unit unit : units) {
            // 对于操作符，如果操作符左边存在字符时，将以左空格缀之。
            if (Ss.isNotEmpty(buf)
                    && buf.charAt(buf.length() - 1) != ' '
                    && unit.getType() == UnitType.OPERATOR_WRAPPER) {
                OperatorWrapper operator = JBolt.cast(unit);
                if (!"++".equals(operator.instance.getSymbol()) && !"--".equals(operator.instance.getSymbol())) {
                    buf.append(" ");
                }
            }

            buf.append(unit);

            // 对于操作符，如果操作符右边存在字符时，将以右空格缀之。
            if (unit.getType() == UnitType.OPERATOR_WRAPPER) {
                OperatorWrapper operator = JBolt.cast(unit);
                if (!"!".equals(operator.instance.getSymbol())) {
                    buf.append(" ");
                }
            }
        }

        return buf.toString();
    }
}
