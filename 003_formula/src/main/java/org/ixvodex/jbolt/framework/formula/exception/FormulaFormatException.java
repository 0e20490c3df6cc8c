/*
 * Checked exception for malformed expression text, keeping the offending character index in a
 * field readable without parsing the message.
 */
package org.ixvodex.jbolt.framework.formula.exception;

import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 公式表达式格式化异常
 */
public class FormulaFormatException extends Exception {

    /**
     * charIndex goes both to the constructor and, together with the caller's text formatted with
     * args, into the outer message template.
     */
    public static FormulaFormatException make(int charIndex, String text, Object... args) {
        return new FormulaFormatException(charIndex, Ss.format("[字符索引:{}] {}", charIndex,
                Ss.format(text, args)));
    }

    /**
     * 异常字符索引
     */
    private int index;

    /**
     * 构造函数
     *
     * @param charIndex 异常字符索引
     * @param text      信息
     */
    public FormulaFormatException(int charIndex, String text) {
        super(text);
        this.index = charIndex;
    }

    /**
     * 获取异常字符索引
     *
     * @return 异常字符索引
     */
    public int getCharIndex() {
        return this.index;
    }
}
