/*
 * Per-use wrapper around a registered Constant. It reports CONSTANT_WRAPPER and forwards both
 * evaluation and text to the shared instance that FormulaEngine.newConstant assigns to each new
 * wrapper.
 */
package org.ixvodex.jbolt.framework.formula;

import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

public class ConstantWrapper extends Wrapper<Constant> {

    @Override
    public UnitType getType() {
        return UnitType.CONSTANT_WRAPPER;
    }

    @Override
    public Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        return instance.getValue(context, parameters);
    }

    @Override
    public String toString() {
        return instance.toString();
    }
}
