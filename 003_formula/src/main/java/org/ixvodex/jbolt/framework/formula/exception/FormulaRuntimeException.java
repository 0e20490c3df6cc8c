/*
 * Checked exception thrown during formula evaluation, for example by MAX or MIN on empty input;
 * its only constructor takes a message and no cause.
 */
package org.ixvodex.jbolt.framework.formula.exception;

import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 公式表达式计算异常
 */
public class FormulaRuntimeException extends Exception {

    public static FormulaRuntimeException make(String text, Object... args) {
        return new FormulaRuntimeException(Ss.format(text, args));
    }

    /**
     * 构造函数
     *
     * @param text 信息
     */
    public FormulaRuntimeException(String text) {
        super(text);
    }
}
