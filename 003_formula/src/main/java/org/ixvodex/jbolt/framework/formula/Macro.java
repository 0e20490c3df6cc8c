/*
 * Base for named macro units; each reports its type as MACRO and supplies a non-empty name used to
 * look it up.
 */
package org.ixvodex.jbolt.framework.formula;

/**
 * 宏变量抽象类。
 * 在公式中以宏引号引用，如 #M#；同一上下文中只取值一次。
 */
public abstract class Macro extends Unit {

    @Override
    public UnitType getType() {
        return UnitType.MACRO;
    }

    /**
     * 宏变量名。
     *
     * @return 不为空
     */
    public abstract String getName();
}
