/*
 * Holds the quote marks a FormulaParser receives for telling strings, runtime variables and macros
 * apart from other text. Each setter rejects a mark whose checked character is one of the brackets
 * ()[]{} or a digit, throwing what JBolt.makeThrow builds, and otherwise stores it. For the String
 * marks only the first character is checked, though longer marks are stored whole. One static
 * default instance is shared through getDefault, while FormulaEngine's constructors build their
 * own instances.
 */
package org.ixvodex.jbolt.framework.formula;

import org.ixvodex.jbolt.framework.common.JBolt;

/**
 * 表达式格式化辅助类。
 */
public class FormulaFormat {

    /**
     * Membership is tested with String.contains on a one-character string, so each character here
     * is banned on its own, not as a pair.
     */
    private static final String RESERVED_SYMBOL = "()[]{}";
    private static final String NUMBERS = "1234567890";
    /**
     * Mutable and shared: a setter called on this instance changes the marks for every caller of
     * getDefault.
     */
    private static final FormulaFormat DEFAULT_FORMAT = new FormulaFormat();

    /**
     * 默认公式格式。
     *
     * @return 单例对象
     */
    public static FormulaFormat getDefault() {
        // Returns the same instance on every call; the FormulaEngine constructors that take no
        // format create a new one instead.
        return DEFAULT_FORMAT;
    }

    /**
     * 字符串引号。
     * 默认为 <code>"</code>。
     * 不能使用括号字符。
     */
    private char stringQuotationMark = '"';

    /**
     * 运行时变量引号开始部分。
     * 默认 <code>#</code>，取第一个字符进行判断。
     * 不能使用括号字符。
     */
    private String variableQuotationMarkBegin = "#";

    /**
     * 运行时变量引号结束部分。
     * 默认 <code>#</code>, 取第一个字符进行判断。
     * 不能使用括号字符。
     */
    private String variableQuotationMarkEnd = "#";

    /**
     * 运行时宏变量引号开始部分。
     * 默认 <code>#</code>，取第一个字符进行判断。
     * 不能使用括号字符。
     */
    private String macroQuotationMarkBegin = "#";

    /**
     * 运行时宏变量引号结束部分。
     * 默认 <code>#</code>，取第一个字符进行判断。
     * 不能使用括号字符。
     */
    private String macroQuotationMarkEnd = "#";

    /**
     * 字符串引号。
     * 默认为 <code>"</code>。
     *
     * @return 字符串引号。
     */
    public char getStringQuotationMark() {
        return stringQuotationMark;
    }

    /**
     * 设置字符串引号。
     * 默认为 <code>"</code>。
     * 不能使用括号与数字字符。（暂仅支持选择一个字符）
     *
     * @param stringQuotationMark 字符串引号。不能为 <code>(),[],{}</code>。
     * @throws RuntimeException 当设置的字符为 <code>()</code>、<code>[]</code>、<code>{}</code> 或数字时，异常。
     */
    public void setStringQuotationMark(char stringQuotationMark) {
        // String.valueOf turns the char into a one-character string for contains; for example '['
        // fails the first test and '7' the second.
        if (RESERVED_SYMBOL.contains(String.valueOf(stringQuotationMark))) {
            throw JBolt.makeThrow("Symbol '{}' is reserved.", stringQuotationMark);
        }
        if (NUMBERS.contains(String.valueOf(stringQuotationMark))) {
            throw JBolt.makeThrow("The number '{}' cannot be used as a quotation mark.", stringQuotationMark);
        }
        // Assignment happens only after both checks pass, so a rejected mark leaves the previous
        // one in place.
        this.stringQuotationMark = stringQuotationMark;
    }

    /**
     * 获取运行时变量引号开始部分。
     * 默认 <code>#</code>，取第一个字符进行判断。
     *
     * @return 字符串符号。
     */
    public String getVariableQuotationMarkBegin() {
        return variableQuotationMarkBegin;
    }

    /**
     * 设置运行时变量引号开始部分。
     * 默认 <code>#</code>，取第一个字符进行判断。
     * 仅取第一位字符进行判断。但支持任意长度字符串。
     * 不能使用括号与数字字符。
     *
     * @param variableQuotationMarkBegin 字符串符号。
     * @throws RuntimeException 当引号开头字符为 <code>()</code>、<code>[]</code>、<code>{}</code>、<code>1234567890</code> 时，异常。
     */
    public void setVariableQuotationMarkBegin(String variableQuotationMarkBegin) {
        // The blank check comes first so substring(0, 1) has a character to take. Only that first
        // character is checked, so "{x" is rejected while "x{" is accepted.
        JBolt.requireNotBlank(variableQuotationMarkBegin, "variableQuotationMarkBegin");
        String first = variableQuotationMarkBegin.substring(0, 1);
        if (RESERVED_SYMBOL.contains(first)) {
            throw JBolt.makeThrow("The symbol '{}' cannot be used as the first character of a quotation mark.", first);
        }
        if (NUMBERS.contains(first)) {
            throw JBolt.makeThrow("The number '{}' cannot be used as the first character of a quotation mark.", first);
        }
        this.variableQuotationMarkBegin = variableQuotationMarkBegin;
    }

    /**
     * 获取变量引号结束部分。
     * 默认 <code>#</code>，取第一个字符进行判断。
     *
     * @return 运行时变量引号结束部分。
     */
    public String getVariableQuotationMarkEnd() {
        return variableQuotationMarkEnd;
    }

    /**
     * 设置变量引号结束部分。
     * 默认 <code>#</code>，取第一个字符进行判断。
     * 仅取第一位字符进行判断。但支持任意长度字符串。
     * 不能使用括号与数字字符。
     *
     * @param variableQuotationMarkEnd 字符串符号。
     * @throws RuntimeException 当引号开头字符为 <code>()</code>、<code>[]</code>、<code>{}</code> 或数字时，异常。
     */
    public void setVariableQuotationMarkEnd(String variableQuotationMarkEnd) {
        // Begin and end marks are validated independently, so they may be equal, as the "#"
        // defaults are.
        JBolt.requireNotBlank(variableQuotationMarkEnd, "variableQuotationMarkEnd");
        String first = variableQuotationMarkEnd.substring(0, 1);
        if (RESERVED_SYMBOL.contains(first)) {
            throw JBolt.makeThrow("The symbol '{}' cannot be used as the first character of a quotation mark.", first);
        }
        if (NUMBERS.contains(first)) {
            throw JBolt.makeThrow("The number '{}' cannot be used as the first character of a quotation mark.", first);
        }
        this.variableQuotationMarkEnd = variableQuotationMarkEnd;
    }

    /**
     * 获取运行时宏变量引号开始部分。
     * 默认 <code>#</code>，取第一个字符进行判断。
     *
     * @return 字符串符号。
     */
    public String getMacroQuotationMarkBegin() {
        return macroQuotationMarkBegin;
    }

    /**
     * 设置运行时宏变量引号开始部分。
     * 默认 <code>#</code>，取第一个字符进行判断。
     * 仅取第一位字符进行判断。但支持任意长度字符串。
     * 不能使用括号与数字字符。
     *
     * @param macroQuotationMarkBegin 字符串符号。
     * @throws RuntimeException 当引号开头字符为 <code>()</code>、<code>[]</code>、<code>{}</code> 或数字时，异常。
     */
    public void setMacroQuotationMarkBegin(String macroQuotationMarkBegin) {
        // Macro marks are validated exactly like variable marks, and both default to "#".
        JBolt.requireNotBlank(macroQuotationMarkBegin, "macroQuotationMarkBegin");
        String first = macroQuotationMarkBegin.substring(0, 1);
        if (RESERVED_SYMBOL.contains(first)) {
            throw JBolt.makeThrow("The symbol '{}' cannot be used as the first character of a quotation mark.", first);
        }
        if (NUMBERS.contains(first)) {
            throw JBolt.makeThrow("The number '{}' cannot be used as the first character of a quotation mark.", first);
        }
        this.macroQuotationMarkBegin = macroQuotationMarkBegin;
    }

    /**
     * 获取宏变量引号结束部分。
     * 默认 <code>#</code>，取第一个字符进行判断。
     *
     * @return 运行时宏变量引号结束部分。
     */
    public String getMacroQuotationMarkEnd() {
        return macroQuotationMarkEnd;
    }

    /**
     * 设置宏变量引号结束部分。
     * 默认 <code>#</code>，取第一个字符进行判断。
     * 仅取第一位字符进行判断。但支持任意长度字符串。
     * 不能使用括号与数字字符。
     *
     * @param macroQuotationMarkEnd 字符串符号。
     * @throws RuntimeException 当引号开头字符为 <code>()</code>、<code>[]</code>、<code>{}</code> 或数字时，异常。
     */
    public void setMacroQuotationMarkEnd(String macroQuotationMarkEnd) {
        // Same check as the macro begin mark; for example "9}" is rejected because its first
        // character is a digit.
        JBolt.requireNotBlank(macroQuotationMarkEnd, "macroQuotationMarkEnd");
        String first = macroQuotationMarkEnd.substring(0, 1);
        if (RESERVED_SYMBOL.contains(first)) {
            throw JBolt.makeThrow("The symbol '{}' cannot be used as the first character of a quotation mark.", first);
        }
        if (NUMBERS.contains(first)) {
            throw JBolt.makeThrow("The number '{}' cannot be used as the first character of a quotation mark.", first);
        }
        this.macroQuotationMarkEnd = macroQuotationMarkEnd;
    }
}
