/*
 * Prints a bracketed expression by wrapping the inherited expression text in parentheses.
 */
package org.ixvodex.jbolt.framework.formula;

/**
 * 分组，即括号中的表达式。
 */
public class Group extends Expression {

    @Override
    public String toString() {
        return "(" + super.toString() + ")";
    }
}
