/*
 * Exercises the formula engine end to end: parsing, computing against a Context, printing,
 * built-in functions, extending the engine, operator precedence, signs, groups and lists, and the
 * exact messages and character indexes of syntax errors. Most cases go through assertResults,
 * which takes formula text and expected result in pairs. The shared engine is extended once in
 * setUp; tests that change registrations or formats build their own engine, so the shared one
 * stays unchanged.
 */
package org.ixvodex.jbolt.framework.formula;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.ixvodex.jbolt.framework.formula.exception.FormulaFormatException;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

// Some mended faults made compute loop for ever, so every test runs on a thread with a time limit.
@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class FormulaEngineTest {

    /**
     * Shared by the tests that only parse and compute, so it must not be unregistered from or
     * otherwise changed.
     */
    static FormulaEngine engine;

    // Runs on the main thread: the first engine resolves JBolt's main class from the call stack.
    @BeforeAll
    static void setUp() {
        engine = extend(new FormulaEngine());
    }

    /**
     * Registers variable x (read from the context property "x"), macro M (always 7) and a postfix
     * "++" operator of priority 90 that adds 1 to its operand as a long.
     */
    static FormulaEngine extend(FormulaEngine engine) {
        engine.registerVariable(new Variable() {
            public String getName() { return "x"; }
            public Object getValue(Context c, Parameters p) { return c.getProperty("x"); }
        });
        engine.registerMacro(new Macro() {
            public String getName() { return "M"; }
            public Object getValue(Context c, Parameters p) { return 7; }
        });
        engine.registerOperator(new Operator() {
            public int getPriority() { return 90; }
            public OperatorLocation getLocation() { return OperatorLocation.RIGHT; }
            public String getSymbol() { return "++"; }
            public Object getValue(Context c, Parameters p) { return ((Number) p.get(0)).longValue() + 1; }
        });
        return engine;
    }

    /**
     * Each call uses a new Context with x = 10, so no cached variable or macro value carries over
     * between cases.
     */
    static Object compute(FormulaEngine engine, String text) throws Exception {
        return engine.parse(text).compute(new Context().setProperty("x", 10));
    }

    /**
     * Arguments alternate text, expected result; the text doubles as the assertion message, so a
     * failure names the formula.
     */
    static void assertResults(FormulaEngine engine, Object... textAndResult) throws Exception {
        for (int i = 0; i < textAndResult.length; i += 2) {
            Object expected = textAndResult[i + 1];
            Object actual = compute(engine, (String) textAndResult[i]);
            // A list literal computes to an Object array, which needs element-wise comparison
            // rather than equals.
            if (expected instanceof Object[]) {
                assertArrayEquals((Object[]) expected, (Object[]) actual, (String) textAndResult[i]);
            } else {
                assertEquals(expected, actual, (String) textAndResult[i]);
            }
        }
    }

    @Test
    void parseAndCompute() throws Exception {
        FormulaEngine engine = new FormulaEngine();
        // Integer literals compute to Long, so the expected value is 7L; the outer parentheses do
        // not change the result.
        assertEquals(7L, engine.parse("1 + 2 * 3").compute(new Context()));
        assertEquals(7L, engine.parse("(1 + 2 * 3)").compute(new Context()));
        // Printing normalises spacing, putting one space around each binary operator.
        assertEquals("1 + 2 * 3 - 4 / 2", engine.parse("1+2*3-4/2").toString());
        // Index 2 points at the second literal, where an operator was expected.
        assertEquals(2, assertThrows(FormulaFormatException.class, () -> engine.parse("1 2")).getCharIndex());
    }

    @Test
    void builtInFunctions() throws Exception {
        // The expected types matter to assertEquals: integer results are Long, fractional ones
        // Double, and SUM() with no arguments gives Integer 0; MOD(-7, 3) expects 2, not the -1
        // that Java's % would give.
        assertResults(new FormulaEngine(),
                "POW(2, 10)", 1024L, "POW(2, -1)", 0.5, "SUM(1, 2, 3)", 6L, "SUM([1, 2, 3])", 6L, "SUM()", 0,
                "AVG(1, 2)", 1.5, "MAX(1, 5, 3)", 5L, "MOD(-7, 3)", 2L, "ROUND_HALF_UP(3.14159, 2)", 3.14,
                "IF(0, 1, 2)", 2L, "CONTAINS([1, 2, 3], 1 + 1)", true,
                "NUM_FORMAT(1234.5, \"#,##0.00\")", "1,234.50", "STR_FORMAT(\"%s-%s\", \"a\", \"b\")", "a-b");
        // MAX() with no arguments fails with a FormulaRuntimeException carrying exactly this
        // message.
        FormulaRuntimeException e = assertThrows(FormulaRuntimeException.class,
                () -> compute(new FormulaEngine(), "MAX()"));
        assertEquals("函数'MAX'缺少必要参数。", e.getMessage());
    }

    @Test
    void extendingTheEngine() throws Exception {
        FormulaEngine engine = extend(new FormulaEngine());
        // With x = 10: 10 / 3 rounds to 3.33, so division keeps the fraction; 7 + 1 is 8L; ++ has
        // priority 90, so 3++ * 2 is (3 + 1) * 2 = 8L.
        assertResults(engine, "#x# > 5 && #x# < 20", true, "ROUND_HALF_UP(#x# / 3, 2)", 3.33, "#M# + 1", 8L,
                "3++ * 2", 8L);
        // Once x is unregistered, parsing rejects the reference at character 0 instead of failing
        // later at compute time.
        engine.unregisterVariable("x");
        assertEquals("[字符索引:0] 变量或宏'x'未定义。",
                assertThrows(FormulaFormatException.class, () -> engine.parse("#x#")).getMessage());
    }

    @Test
    void precedenceAndAssociativity() throws Exception {
        // 10 - 4 - 3 = 3 and 8 / 2 / 2 = 2 show left association; true || false && false is false,
        // so || and && are applied left to right; 2 << 1 + 1 = 8 shows + binding before <<; 21 &
        // 11 = 1 and 1 | 4 = 5 show & before |; "a" + 1 concatenates.
        assertResults(engine,
                "10 - 4 - 3", 3L, "8 / 2 / 2", 2L, "1 + 1 == 2", true, "true || false && false", false,
                "2 << 1 + 1", 8L, "21 & 11 | 4", 5L, "!!true", true, "~ 2", -3L, "!(1 > 2)", true,
                "0.1 < 0.1000000001", true, "\"a\" + 1", "a1");
    }

    @Test
    void signs() throws Exception {
        // A minus at the start or straight after another operator is read as a sign, with or
        // without a space after it, as in 3 * - 5.
        assertResults(new FormulaEngine(),
                "-5", -5L, "3-5", -2L, "3*-5", -15L, "3 - -5", 8L, "~-1", 0L, "3 * - 5", -15L);
    }

    @Test
    void groupsAndLists() throws Exception {
        FormulaEngine engine = new FormulaEngine();
        // (2 | 1 * 4) is 2 | 4 = 6; a space before a function's parenthesis is allowed; AVG() with
        // no arguments gives Integer 0.
        assertResults(engine,
                "(1 + 2) * 3", 9L, "(2 | 1 * 4)", 6L, "[]", new Object[0],
                "[2 | 1 * 4]", new Object[] { 6L }, "[(2 | 1 * 4)]", new Object[] { 6L },
                "[1 + 2 * 3, 4]", new Object[] { 7L, 4L }, "[5-2]", new Object[] { 3L }, "SUM([1 + 2 * 3])", 7L,
                "ABS (-5)", 5L, "AVG()", 0);
        // Printing keeps the grouping parentheses.
        assertEquals("(1 + 2) * 3", engine.parse("(1+2)*3").toString());
    }

    @Test
    void syntaxErrors() {
        // Each pair is formula text and the full expected message, including the character index
        // where the error is reported.
        String[][] cases = {
                { "", "[字符索引:0] 表达式为空。" },
                { "()", "[字符索引:0] 表达式为空。" }, { "1 + ()", "[字符索引:4] 表达式为空。" },
                { "1 2", "[字符索引:2] '2'附近缺少运算符。" }, { "1 ()", "[字符索引:2] '()'附近缺少运算符。" },
                { "(1 2) + 3", "[字符索引:3] '2'附近缺少运算符。" },
                { "1 true", "[字符索引:2] 'true'附近缺少运算符。" }, { "1 ABS(2)", "[字符索引:2] 'ABS(2)'附近缺少运算符。" },
                { "1 #M#", "[字符索引:2] '#M#'附近缺少运算符。" }, { "1 +", "[字符索引:2] 运算符'+'附近存在语法错误。" },
                { "1 * * 2", "[字符索引:2] 运算符'*'附近存在语法错误。" }, { "007", "[字符索引:0] 非法数字格式。" },
                { "1 @", "[字符索引:2] 非法字符'@'。" }, { "\"ab", "[字符索引:0] 字符串未正确结束。" },
                { "=5", "[字符索引:0] 非法字符'='。" }, { "1 =5", "[字符索引:2] 非法字符'='。" },
                { "(1", "[字符索引:0] 分组缺少右括号。" }, { "[1,]", "[字符索引:3] 集合缺少必要参数。" },
                { "[,1]", "[字符索引:1] 集合缺少必要参数。" }, { "[1", "[字符索引:2] 缺少符号']'。" },
                { "ABS(", "[字符索引:0] 函数'ABS'缺少右括号。" }, { "ABS(1, 2)", "[字符索引:8] 函数'ABS'参数不足。" },
                { "ABS(1,)", "[字符索引:6] 函数'ABS'缺少参数。" }, { "ABS(,1)", "[字符索引:4] 函数'ABS'缺少必要参数。" },
                { "#y#", "[字符索引:0] 变量或宏'y'未定义。" }, { "#x", "[字符索引:0] 变量或宏引用未正确结束。" },
        };
        for (String[] c : cases) {
            // Checks each case against the shared engine, with the text as the failure message.
            assertEquals(c[1], assertThrows(FormulaFormatException.class, () -> engine.parse(c[0]), c[0]).getMessage());
        }
    }

    @Test
    void constantsSharingAFunctionsFirstLetter() throws Exception {
        FormulaEngine engine = new FormulaEngine();
        // Names that start like a function (PI and PIE, MAX_N and MAX, E) must still resolve to
        // the whole constant name.
        Object[] constants = { "PI", Math.PI, "MAX_N", 100, "PIE", "apple", "E", Math.E };
        for (int i = 0; i < constants.length; i += 2) {
            String name = (String) constants[i];
            Object value = constants[i + 1];
            engine.registerConstant(new Constant() {
                public String getName() { return name; }
                public Object getValue(Context c, Parameters p) { return value; }
            });
        }
        // The Integer constant 100 minus 1 gives 99L, and PI * 2 gives a Double.
        assertResults(engine, "PI * 2", 2 * Math.PI, "MAX_N - 1", 99L, "PIE + \"!\"", "apple!");
    }

    @Test
    void unknownVariableRestartsAtItsMark() throws Exception {
        // Variables and macros share the same two-character marks here, so the engine must tell
        // them apart by name alone.
        FormulaFormat format = new FormulaFormat();
        format.setVariableQuotationMarkBegin("$<");
        format.setVariableQuotationMarkEnd(">$");
        format.setMacroQuotationMarkBegin("$<");
        format.setMacroQuotationMarkEnd(">$");
        FormulaEngine engine = extend(new FormulaEngine(format));
        assertResults(engine, "$<M>$", 7, "$<x>$", 10);
        // An undefined name between the shared marks is reported at index 0, the start of the
        // reference.
        assertEquals(0, assertThrows(FormulaFormatException.class, () -> engine.parse("$<y>$")).getCharIndex());

        format = new FormulaFormat();
        format.setVariableQuotationMarkBegin("@");
        format.setVariableQuotationMarkEnd("@");
        FormulaEngine other = extend(new FormulaEngine(format));
        // With "@" as the variable mark, an undefined name is reported as the illegal character
        // '@' at index 0.
        assertEquals("[字符索引:0] 非法字符'@'。",
                assertThrows(FormulaFormatException.class, () -> other.parse("@y@1")).getMessage());
    }

    @Test
    void computeReadsVariablesAfresh() throws Exception {
        // The formula is parsed once and computed twice; the second result, 6, shows x is read
        // again for each computation.
        Formula formula = engine.parse("#x# * 2");
        Context context = new Context().setProperty("x", 10);
        assertEquals(20L, formula.compute(context));
        assertEquals(6L, formula.compute(context.setProperty("x", 3)));
    }
}
