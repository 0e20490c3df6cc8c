/*
 * Implements CONTAINS: reads an Object[] and an Object at the indexes where getParameterTypes
 * declares them, and returns what Cs.contains reports for the pair.
 */
package org.ixvodex.jbolt.framework.formula.function;

import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Function;
import org.ixvodex.jbolt.framework.formula.Parameters;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 'contains'函数
 */
public class ContainsFunction extends Function {

    @Override
    public String getName() {
        return "CONTAINS";
    }

    @Override
    public Class<?>[] getParameterTypes() {
        return new Class[] {Object[].class, Object.class};
    }

    @Override
    public Boolean getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        // The cast assumes the first argument already arrives as an array; a non-array value would
        // throw ClassCastException here.
        Object[] list = (Object[]) parameters.get(0);
        Object item = parameters.get(1);
        return Cs.contains(list, item);
    }
}
