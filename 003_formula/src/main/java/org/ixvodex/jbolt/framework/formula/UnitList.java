/*
 * List literal unit: evaluation yields an Object array holding each element's value in order, and
 * printing uses the element list's own text.
 */
package org.ixvodex.jbolt.framework.formula;

import java.util.ArrayList;
import java.util.List;

import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 集合，如 [1, 2, 3]。
 * 计算结果为各元素值组成的数组。
 */
public class UnitList extends Unit {

    /**
     * 集合元素。
     */
    List<Unit> elements = new ArrayList<>();

    @Override
    public UnitType getType() {
        return UnitType.LIST;
    }

    @Override
    public Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        Object[] values = new Object[elements.size()];
        for (int i = 0; i < values.length; i++) {
            // Each element is evaluated with the shared empty parameters; no elements yields a
            // zero-length array, as the "[]" test case expects.
            values[i] = elements.get(i).getValue(context, Parameters.DEFAULT);
        }
        return values;
    }

    @Override
    public String toString() {
        return elements.toString();
    }
}
