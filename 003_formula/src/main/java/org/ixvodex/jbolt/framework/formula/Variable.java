/*
 * Base for named system variables; each reports type VARIABLE and gives a non-empty name that
 * VariableWrapper uses as its cache key.
 */
package org.ixvodex.jbolt.framework.formula;

/**
 * 系统变量抽象类。
 * 在公式中以变量引号引用，如 #x#；一次计算中只取值一次。
 */
public abstract class Variable extends Unit {

    @Override
    public UnitType getType() {
        return UnitType.VARIABLE;
    }

    /**
     * 变量名。
     *
     * @return 不为空
     */
    public abstract String getName();
}
