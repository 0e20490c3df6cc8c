/*
 * Functional source of FormulaParser instances, usable as a constructor reference.
 */
package org.ixvodex.jbolt.framework.formula;

/**
 * 公式解析器提供程序，如 DefaultFormulaParser::new。
 */
@FunctionalInterface
public interface ParserSupplier {

    FormulaParser get();
}
