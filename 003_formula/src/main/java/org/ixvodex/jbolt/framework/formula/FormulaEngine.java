/*
 * Registry and factory for formula building blocks. It keeps constants, functions, variables,
 * macros and operators keyed by name or symbol, hands out fresh wrapper units around the
 * registered instances, and parses text into Formula objects with a parser taken from the
 * supplier. Built-in constants, operators and functions are registered during construction, and a
 * later registration under the same key replaces the earlier entry. Every object it registers or
 * creates gets its engine field pointed back at this engine, and one FormulaFormat object is
 * shared by the engine, each parser and each parsed Formula.
 */
package org.ixvodex.jbolt.framework.formula;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.reflect.fast.Faster;
import org.ixvodex.jbolt.framework.formula.constant.FalseConstant;
import org.ixvodex.jbolt.framework.formula.constant.TrueConstant;
import org.ixvodex.jbolt.framework.formula.exception.FormulaFormatException;
import org.ixvodex.jbolt.framework.formula.function.AbsFunction;
import org.ixvodex.jbolt.framework.formula.function.AvgFunction;
import org.ixvodex.jbolt.framework.formula.function.ContainsFunction;
import org.ixvodex.jbolt.framework.formula.function.IfFunction;
import org.ixvodex.jbolt.framework.formula.function.MaxFunction;
import org.ixvodex.jbolt.framework.formula.function.MinFunction;
import org.ixvodex.jbolt.framework.formula.function.ModFunction;
import org.ixvodex.jbolt.framework.formula.function.NumFormatFunction;
import org.ixvodex.jbolt.framework.formula.function.PowFunction;
import org.ixvodex.jbolt.framework.formula.function.RoundCeilFunction;
import org.ixvodex.jbolt.framework.formula.function.RoundDownFunction;
import org.ixvodex.jbolt.framework.formula.function.RoundFloorFunction;
import org.ixvodex.jbolt.framework.formula.function.RoundHalfDownFunction;
import org.ixvodex.jbolt.framework.formula.function.RoundHalfEvenFunction;
import org.ixvodex.jbolt.framework.formula.function.RoundHalfUpFunction;
import org.ixvodex.jbolt.framework.formula.function.RoundUpFunction;
import org.ixvodex.jbolt.framework.formula.function.StrFormatFunction;
import org.ixvodex.jbolt.framework.formula.function.SumFunction;
import org.ixvodex.jbolt.framework.formula.operator.ArithmeticAddOperator;
import org.ixvodex.jbolt.framework.formula.operator.ArithmeticDivOperator;
import org.ixvodex.jbolt.framework.formula.operator.ArithmeticMulOperator;
import org.ixvodex.jbolt.framework.formula.operator.ArithmeticRemOperator;
import org.ixvodex.jbolt.framework.formula.operator.ArithmeticSubOperator;
import org.ixvodex.jbolt.framework.formula.operator.BitwiseAndOperator;
import org.ixvodex.jbolt.framework.formula.operator.BitwiseExclusiveOrOperator;
import org.ixvodex.jbolt.framework.formula.operator.BitwiseLeftShiftOperator;
import org.ixvodex.jbolt.framework.formula.operator.BitwiseNegateOperator;
import org.ixvodex.jbolt.framework.formula.operator.BitwiseOrOperator;
import org.ixvodex.jbolt.framework.formula.operator.BitwiseRightShiftOperator;
import org.ixvodex.jbolt.framework.formula.operator.BitwiseRightShiftWithoutSymbolOperator;
import org.ixvodex.jbolt.framework.formula.operator.LogicAndOperator;
import org.ixvodex.jbolt.framework.formula.operator.LogicNotOperator;
import org.ixvodex.jbolt.framework.formula.operator.LogicOrOperator;
import org.ixvodex.jbolt.framework.formula.operator.RelationEqualOperator;
import org.ixvodex.jbolt.framework.formula.operator.RelationGreaterThanEqualsOperator;
import org.ixvodex.jbolt.framework.formula.operator.RelationGreaterThanOperator;
import org.ixvodex.jbolt.framework.formula.operator.RelationLessThanEqualsOperator;
import org.ixvodex.jbolt.framework.formula.operator.RelationLessThanOperator;
import org.ixvodex.jbolt.framework.formula.operator.RelationNotEqualOperator;

public class FormulaEngine {

    /**
     * 常量集合。
     * KEY为常量名，VALUE为常量实例。
     */
    private final Map<String, Constant> constants;
    /**
     * 方法集合。
     * KEY为方法名，VALUE为方法实例。
     */
    private final Map<String, Function> functions;
    /**
     * 系统变量集合。
     * KEY为变量名，VALUE为变量实例。
     */
    private final Map<String, Variable> variables;
    /**
     * 操作符集合。
     */
    private final Map<String, Operator> operators;
    /**
     * 宏变量集合。
     * KEY为宏变量名，VALUE为宏变量实例。
     */
    private final Map<String, Macro> macros;
    /**
     * 默认格式。
     */
    private final FormulaFormat format;
    /**
     * 表达式解析器提供程序
     */
    private final ParserSupplier parserSupplier;

    /**
     * Both arguments are required. The maps are LinkedHashMaps so the getX collections iterate in
     * registration order, and they must be assigned before init() runs because every register call
     * writes into them.
     */
    public FormulaEngine(FormulaFormat format, ParserSupplier parserSupplier) {
        JBolt.requireNotNull(format, "format");
        JBolt.requireNotNull(parserSupplier, "parserSupplier");
        this.constants = new LinkedHashMap<>();
        this.functions = new LinkedHashMap<>();
        this.variables = new LinkedHashMap<>();
        this.operators = new LinkedHashMap<>();
        this.macros = new LinkedHashMap<>();
        this.format = format;
        this.parserSupplier = parserSupplier;
        init();
    }

    /**
     * Uses DefaultFormulaParser::new as the supplier, so each parse call constructs a new
     * DefaultFormulaParser.
     */
    public FormulaEngine(FormulaFormat format) {
        this(format, DefaultFormulaParser::new);
    }

    /**
     * Starts from a new FormulaFormat rather than the shared instance from
     * FormulaFormat.getDefault(), so changes made through getFormat stay with this engine.
     */
    public FormulaEngine(ParserSupplier parserSupplier) {
        this(new FormulaFormat(), parserSupplier);
    }

    public FormulaEngine() {
        this(new FormulaFormat(), DefaultFormulaParser::new);
    }

    /**
     * Registers the built-ins under the names or symbols their classes report. Because put
     * replaces by key, a caller can override any of them by registering another instance with the
     * same name after construction.
     */
    private void init() {
        registerConstant(TrueConstant.class);
        registerConstant(FalseConstant.class);

        registerOperator(ArithmeticAddOperator.class);
        registerOperator(ArithmeticSubOperator.class);
        registerOperator(ArithmeticMulOperator.class);
        registerOperator(ArithmeticDivOperator.class);
        registerOperator(ArithmeticRemOperator.class);

        registerOperator(BitwiseAndOperator.class);
        registerOperator(BitwiseOrOperator.class);
        registerOperator(BitwiseNegateOperator.class);
        registerOperator(BitwiseExclusiveOrOperator.class);
        registerOperator(BitwiseLeftShiftOperator.class);
        registerOperator(BitwiseRightShiftOperator.class);
        registerOperator(BitwiseRightShiftWithoutSymbolOperator.class);

        registerOperator(RelationEqualOperator.class);
        registerOperator(RelationNotEqualOperator.class);
        registerOperator(RelationLessThanOperator.class);
        registerOperator(RelationLessThanEqualsOperator.class);
        registerOperator(RelationGreaterThanOperator.class);
        registerOperator(RelationGreaterThanEqualsOperator.class);

        registerOperator(LogicAndOperator.class);
        registerOperator(LogicOrOperator.class);
        registerOperator(LogicNotOperator.class);

        registerFunction(MinFunction.class);
        registerFunction(MaxFunction.class);
        registerFunction(SumFunction.class);
        registerFunction(AvgFunction.class);
        registerFunction(ModFunction.class);

        registerFunction(RoundUpFunction.class);
        registerFunction(RoundDownFunction.class);
        registerFunction(RoundHalfUpFunction.class);
        registerFunction(RoundHalfDownFunction.class);
        registerFunction(RoundCeilFunction.class);
        registerFunction(RoundFloorFunction.class);
        registerFunction(RoundHalfEvenFunction.class);
        registerFunction(PowFunction.class);
        registerFunction(AbsFunction.class);

        registerFunction(ContainsFunction.class);
        registerFunction(IfFunction.class);

        registerFunction(NumFormatFunction.class);
        registerFunction(StrFormatFunction.class);
    }

    /**
     * 注册常量实例。
     *
     * @param constant 常量实例。
     */
    public void registerConstant(Constant constant) {
        // The name must be non-blank because it is the lookup key. Registering the same instance
        // with a second engine repoints its engine field at that engine.
        JBolt.requireNotNull(constant, "constant");
        JBolt.requireNotBlank(constant.getName(), "constant.name");
        constant.engine = this;
        // A second constant with the same name replaces the first without error; ConstantWrappers
        // made earlier still hold the old instance.
        this.constants.put(constant.getName(), constant);
    }

    /**
     * 注册常量类。
     *
     * @param constant 常量类。该类将动态获取实例。
     */
    public void registerConstant(Class<? extends Constant> constant) {
        JBolt.requireNotNull(constant, "constant");
        // Builds one instance through Faster.fastClass and routes it through the instance
        // overload, so the same null and name checks apply.
        Constant inst = JBolt.cast(Faster.fastClass(constant).newInstance());
        registerConstant(inst);
    }

    /**
     * 解除常量注册。
     *
     * @param name 常量名。
     */
    public void unregisterConstant(String name) {
        // Removing an unknown name does nothing. Wrappers already made by newConstant keep their
        // own reference, so only later lookups are affected.
        this.constants.remove(name);
    }

    /**
     * 注册方法实例。
     *
     * @param function 方法实例。
     */
    public void registerFunction(Function function) {
        JBolt.requireNotNull(function, "function");
        JBolt.requireNotBlank(function.getName(), "function.name");
        function.engine = this;
        // Keyed by getName; re-registering a name changes only what later newFunction calls
        // return.
        this.functions.put(function.getName(), function);
    }

    /**
     * 注册方法类。
     *
     * @param function 方法类。该类将动态获取实例。
     */
    public void registerFunction(Class<? extends Function> function) {
        JBolt.requireNotNull(function, "function");
        // Same path as the constant class overload: one instance is created, then validated and
        // stored by name.
        Function inst = JBolt.cast(Faster.fastClass(function).newInstance());
        registerFunction(inst);
    }

    /**
     * 解除注册的方法。
     *
     * @param name 方法名。
     */
    public void unregisterFunction(String name) {
        this.functions.remove(name);
    }

    /**
     * 注册系统变量实例。
     *
     * @param variable 系统变量实例。
     */
    public void registerVariable(Variable variable) {
        JBolt.requireNotNull(variable, "variable");
        JBolt.requireNotBlank(variable.getName(), "variable.name");
        variable.engine = this;
        // Variables follow the constant rules: a non-blank name as the key, an engine
        // back-reference, and replacement on a duplicate name.
        this.variables.put(variable.getName(), variable);
    }

    /**
     * 注册系统变量类。
     *
     * @param variable 系统变量类。该类将动态获取实例。
     */
    public void registerVariable(Class<? extends Variable> variable) {
        JBolt.requireNotNull(variable, "variable");
        Variable inst = JBolt.cast(Faster.fastClass(variable).newInstance());
        registerVariable(inst);
    }

    /**
     * 解除注册的变量。
     *
     * @param name 变量名。
     */
    public void unregisterVariable(String name) {
        this.variables.remove(name);
    }

    /**
     * 注册操作符实例。
     *
     * @param operator 操作符实例。
     */
    public void registerOperator(Operator operator) {
        JBolt.requireNotNull(operator, "operator");
        JBolt.requireNotBlank(operator.getSymbol(), "operator.symbol");
        operator.engine = this;
        // Operators are keyed by their symbol text, so newOperator looks them up by the exact
        // symbol rather than a name.
        this.operators.put(operator.getSymbol(), operator);
    }

    /**
     * 注册操作符类。
     *
     * @param operator 操作符类。该类将动态获取实例。
     */
    public void registerOperator(Class<? extends Operator> operator) {
        JBolt.requireNotNull(operator, "operator");
        Operator inst = JBolt.cast(Faster.fastClass(operator).newInstance());
        registerOperator(inst);
    }

    /**
     * 解除注册的操作符。
     *
     * @param symbol 操作符表示。
     */
    public void unregisterOperator(String symbol) {
        this.operators.remove(symbol);
    }

    /**
     * 注册宏变量实例。
     *
     * @param macro 宏变量实例。
     */
    public void registerMacro(Macro macro) {
        JBolt.requireNotNull(macro, "macro");
        JBolt.requireNotBlank(macro.getName(), "macro.name");
        macro.engine = this;
        // Macros follow the same rules: a non-blank name as the key, with replacement on a
        // duplicate name.
        this.macros.put(macro.getName(), macro);
    }

    /**
     * 注册宏变量类。
     *
     * @param macro 宏变量类。该类将动态获取实例。
     */
    public void registerMacro(Class<? extends Macro> macro) {
        JBolt.requireNotNull(macro, "macro");
        Macro inst = JBolt.cast(Faster.fastClass(macro).newInstance());
        registerMacro(inst);
    }

    /**
     * 解除注册的宏变量。
     *
     * @param name 宏变量名。
     */
    public void unregisterMacro(String name) {
        this.macros.remove(name);
    }

    /**
     * Returns the live values view of the map in registration order; later register and unregister
     * calls show through it.
     */
    Collection<Function> getFunctions() {
        return this.functions.values();
    }

    Collection<Operator> getOperators() {
        return this.operators.values();
    }

    Collection<Constant> getConstants() {
        return this.constants.values();
    }

    /**
     * Returns null for an unknown name, so callers must check. Otherwise each call builds a fresh
     * wrapper, and all wrappers share the one registered instance.
     */
    ConstantWrapper newConstant(String name) {
        Constant origin = this.constants.get(name);
        if (null == origin) {
            return null;
        }

        ConstantWrapper wrapper = new ConstantWrapper();
        wrapper.engine = this;
        wrapper.instance = origin;
        return wrapper;
    }

    FunctionWrapper newFunction(String name) {
        Function origin = this.functions.get(name);
        if (null == origin) {
            return null;
        }

        FunctionWrapper wrapper = new FunctionWrapper();
        wrapper.engine = this;
        wrapper.instance = origin;
        return wrapper;
    }

    VariableWrapper newVariable(String name) {
        Variable origin = this.variables.get(name);
        if (null == origin) {
            return null;
        }

        VariableWrapper wrapper = new VariableWrapper();
        wrapper.engine = this;
        wrapper.instance = origin;
        return wrapper;
    }

    /**
     * Same contract as newConstant, keyed by symbol: null when the symbol is not registered.
     */
    OperatorWrapper newOperator(String symbol) {
        Operator origin = this.operators.get(symbol);
        if (null == origin) {
            return null;
        }

        OperatorWrapper wrapper = new OperatorWrapper();
        wrapper.engine = this;
        wrapper.instance = origin;
        return wrapper;
    }

    /**
     * Unlike the wrapper factories, these never return null; they only attach this engine to a new
     * unit.
     */
    Primitive newPrimitive(Object data, PrimitiveDataType dataType) {
        Primitive primitive = new Primitive(data, dataType);
        primitive.engine = this;
        return primitive;
    }

    /**
     * The new expression starts with an empty units list for the caller to fill.
     */
    Expression newExpression() {
        Expression expression = new Expression();
        expression.engine = this;
        return expression;
    }

    Group newGroup() {
        Group group = new Group();
        group.engine = this;
        return group;
    }

    MacroWrapper newMacro(String name) {
        Macro origin = this.macros.get(name);
        if (null == origin) {
            return null;
        }

        MacroWrapper wrapper = new MacroWrapper();
        wrapper.engine = this;
        wrapper.instance = origin;
        return wrapper;
    }

    /**
     * Returns the shared, mutable format. Setter calls affect every later parse and are visible
     * through each Formula this engine has already parsed.
     */
    public FormulaFormat getFormat() {
        return format;
    }

    /**
     * 解析表达式文本。
     *
     * @param expression 表达式文本。
     * @return 公式
     */
    public Formula parse(String expression) throws FormulaFormatException {
        Formula formula = new Formula();
        formula.content = expression;

        // Each call asks the supplier for a parser and sets its engine and format before parse, so
        // parse sees this engine's registries and quote marks.
        FormulaParser parser = parserSupplier.get();
        parser.engine = this;
        parser.format = format;
        // If parse throws FormulaFormatException, the partly built Formula is dropped; otherwise
        // its root unit is what compute evaluates and toString prints.
        formula.unit = parser.parse(expression);
        formula.format = format;
        return formula;
    }
}
