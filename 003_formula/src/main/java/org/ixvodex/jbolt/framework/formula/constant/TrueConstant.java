/*
 * Supplies the formula constant named "true", lower-case unlike the upper-case function names,
 * always evaluating to Boolean true.
 */
package org.ixvodex.jbolt.framework.formula.constant;

import org.ixvodex.jbolt.framework.formula.Constant;
import org.ixvodex.jbolt.framework.formula.Context;
import org.ixvodex.jbolt.framework.formula.Parameters;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 常量'true'
 */
public class TrueConstant extends Constant {

    @Override
    public String getName() {
        return "true";
    }

    @Override
    public Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        // Context and parameters are ignored; autoboxing returns Boolean.TRUE.
        return true;
    }
}
