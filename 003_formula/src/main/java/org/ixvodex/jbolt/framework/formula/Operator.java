/*
 * Base for operators: subclasses give the priority, position and symbol, and the text form is just
 * the symbol, so a plus operator prints as "+".
 */
package org.ixvodex.jbolt.framework.formula;

/**
 * 运算符抽象类。
 * 计算时，参数中依次存放已计算的操作数：MIDDLE 为左、右操作数，LEFT、RIGHT 为唯一的操作数。
 */
public abstract class Operator extends Unit {

    @Override
    public UnitType getType() {
        return UnitType.OPERATOR;
    }

    /**
     * 优先级，数值越大越先结合。
     */
    public abstract int getPriority();

    /**
     * 运算符位置。
     */
    public abstract OperatorLocation getLocation();

    /**
     * 运算符符号。
     *
     * @return 不为空
     */
    public abstract String getSymbol();

    @Override
    public String toString() {
        return getSymbol();
    }
}
