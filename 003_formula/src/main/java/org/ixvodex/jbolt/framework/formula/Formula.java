package org.ixvodex.jbolt.framework.formula;

import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 公式。
 * 可直接用于计算。
 */
public class Formula{

    String content;
    Unit unit;
    FormulaFormat format;

    /**
     * 执行表达式。
     * 获取计算结果。
     *
     * @return 公式执行结果。
     * @throws FormulaRuntimeException 表达式运行时异常。
     */
    public Object compute(Context context) throws FormulaRuntimeException {
        // Top-level evaluation always starts from Parameters.DEFAULT; per-call data goes through
        // the context instead. Runtime variables cached by an earlier compute are cleared first.
        if (null != context) context.init();
        return this.unit.getValue(context, Parameters.DEFAULT);
    }

    @Override
    public String toString() {
        return unit.toString();
    }
}
