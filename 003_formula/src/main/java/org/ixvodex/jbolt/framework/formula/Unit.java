package org.ixvodex.jbolt.framework.formula;

import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 公式单元抽象类。
 * 表达式、运算符、函数、常量、变量、宏等均为单元。
 */
public abstract class Unit {

    /**
     * 所属引擎，由引擎在注册或创建单元时设置。
     */
    FormulaEngine engine;

    /**
     * 单元在公式文本中的字符索引。
     */
    int charIndex;

    /**
     * 单元类型。
     */
    public abstract UnitType getType();

    /**
     * 计算单元的值。
     */
    public abstract Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException;
}
