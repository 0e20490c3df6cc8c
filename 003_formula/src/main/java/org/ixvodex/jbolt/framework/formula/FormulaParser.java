package org.ixvodex.jbolt.framework.formula;

import org.ixvodex.jbolt.framework.formula.exception.FormulaFormatException;

/**
 * 公式解析器。
 */
public abstract class FormulaParser {

    /**
     * Set by FormulaEngine.parse just before parse; null on a newly supplied parser until then.
     */
    protected FormulaEngine engine;
    protected FormulaFormat format;

    /**
     * 执行公式文本解析。
     *
     * @param formula 公式文本
     * @return 解析后的单元
     * @throws FormulaFormatException 格式异常
     */
    public abstract Unit parse(String formula) throws FormulaFormatException;
}
