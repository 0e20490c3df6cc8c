/*
 * Turns formula text into a tree of units in three passes. Parser scans the trimmed text into flat
 * unit lists, nesting groups, lists and function parameters. Arranger folds each flat list by
 * operator priority into nested Expressions. checkFormat then walks the result and rejects empty
 * expressions and operands placed side by side with no operator between them. Before the inner
 * classes run, parse rebuilds the shared instance state they read: the split quotation marks and
 * the first-character lookup maps for constants, operators and functions.
 */
package org.ixvodex.jbolt.framework.formula;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.common.util.StringParser;
import org.ixvodex.jbolt.framework.formula.exception.FormulaFormatException;

/**
 * 默认公式解析器
 */
public class DefaultFormulaParser extends FormulaParser {
	/**
	 * Digits that can start a numeric literal; also used to decide whether a + or - directly
	 * before a number is its sign.
	 */
	private static final List<Character> NUMBER_CHARS = Cs.asList('0', '1', '2', '3', '4', '5', '6', '7', '8', '9');
	/**
	 * Stop pattern for a number run: the first character that is neither a digit nor a dot, or the
	 * end of input.
	 */
	private static final Pattern PATTERN_NUMBER_STOP = Pattern.compile("[^\\d.]|$");
	/**
	 * Stop pattern for a function or constant name: the first non-word character, or the end of
	 * input.
	 */
	private static final Pattern PATTERN_KEYWORD_STOP = Pattern.compile("[^\\w_]|$");

	/**
	 * Each quotation mark is kept as its length, its first character and the rest. parseUnit
	 * compares the first character cheaply and reads the rest only when it matches.
	 */
	private int variableQuotationBeginCharCount;
	private char variableQuotationBeginFirstChar;
	private String variableQuotationBeginWithoutFirstChar;

	private int variableQuotationEndCharCount;
	private char variableQuotationEndFirstChar;
	private String variableQuotationEndWithoutFirstChar;

	private int macroQuotationBeginCharCount;
	private char macroQuotationBeginFirstChar;
	private String macroQuotationBeginWithoutFirstChar;

	private int macroQuotationEndCharCount;
	private char macroQuotationEndFirstChar;
	private String macroQuotationEndWithoutFirstChar;

	/**
	 * Maps a first character to every name or symbol starting with it. parseUnit only looks at the
	 * candidates for the current character.
	 */
	private Map<Character, List<String>> operatorSymbolFirstCharMapping;
	private Map<Character, List<String>> functionNameFirstCharMapping;
	private Map<Character, List<String>> constantFirstCharMapping;

	@Override
	public Unit parse(String content) throws FormulaFormatException {
		// Falls back to a default FormulaFormat when none was set.
		if (null == format) {
			format = new FormulaFormat();
		}

		variableQuotationBeginCharCount = format.getVariableQuotationMarkBegin().length();
		// charAt(0) needs non-empty marks; an empty mark throws StringIndexOutOfBoundsException
		// here, before any parsing.
		variableQuotationBeginFirstChar = format.getVariableQuotationMarkBegin().charAt(0);
		variableQuotationBeginWithoutFirstChar = format.getVariableQuotationMarkBegin().substring(1);

		variableQuotationEndCharCount = format.getVariableQuotationMarkEnd().length();
		variableQuotationEndFirstChar = format.getVariableQuotationMarkEnd().charAt(0);
		variableQuotationEndWithoutFirstChar = format.getVariableQuotationMarkEnd().substring(1);

		macroQuotationBeginCharCount = format.getMacroQuotationMarkBegin().length();
		macroQuotationBeginFirstChar = format.getMacroQuotationMarkBegin().charAt(0);
		macroQuotationBeginWithoutFirstChar = format.getMacroQuotationMarkBegin().substring(1);

		macroQuotationEndCharCount = format.getMacroQuotationMarkEnd().length();
		macroQuotationEndFirstChar = format.getMacroQuotationMarkEnd().charAt(0);
		macroQuotationEndWithoutFirstChar = format.getMacroQuotationMarkEnd().substring(1);

		constantFirstCharMapping = new LinkedHashMap<>();
		for (Constant constant : engine.getConstants()) {
			// Groups constant names by first character. parseUnit uses this map only as a
			// pre-check before asking the engine for the whole word.
			constantFirstCharMapping.computeIfAbsent(constant.getName().charAt(0), c -> new ArrayList<>()).add(constant.getName());
		}
		/*
		 * 根据长度进行sort处理，较长的优先匹配。
		 * 在进行运算符、关键字等解析识别的时候来进行优化：只判断解析当前字符可能对应的处理。
		 * 所以，同一类的运算符、关键字等会被归类处理
		 */
		for (List<String> keywords : constantFirstCharMapping.values()) {
			keywords.sort((o1, o2) -> o2.length() - o1.length());
		}

		operatorSymbolFirstCharMapping = new LinkedHashMap<>();
		for (Operator operator : engine.getOperators()) {
			operatorSymbolFirstCharMapping.computeIfAbsent(operator.getSymbol().charAt(0), c -> new ArrayList<>()).add(operator.getSymbol());
		}
		for (List<String> symbols : operatorSymbolFirstCharMapping.values()) {
			// Longest first, so that with '>=' and '>' both registered, '>=' is tried before '>'
			// at a '>' character.
			symbols.sort((o1, o2) -> o2.length() - o1.length());
		}

		functionNameFirstCharMapping = new LinkedHashMap<>();
		for (Function function : engine.getFunctions()) {
			functionNameFirstCharMapping.computeIfAbsent(function.getName().charAt(0), c -> new ArrayList<>()).add(function.getName());
		}
		for (List<String> names : functionNameFirstCharMapping.values()) {
			names.sort((o1, o2) -> o2.length() - o1.length());
		}

		// Parsing must finish before arranging, because the Arranger works on the complete flat
		// unit lists the Parser built.
		Expression expression = new Parser(content).parse();
		Unit unit = new Arranger(expression).arrange();

		// Checked after arranging, so adjacency is judged on the nested tree and not on the flat
		// token stream.
		checkFormat(unit);
		return unit;
	}

	/**
	 * Recurses into expressions (groups included), function parameters and list elements. Every
	 * other unit type passes unchecked.
	 */
	private static void checkFormat(Unit unit) throws FormulaFormatException {
		switch (unit.getType()) {
			case EXPRESSION:
				checkExpression((Expression) unit);
				break;

			case FUNCTION_WRAPPER:
				for (Unit u : ((FunctionWrapper) unit).parameters) {
					checkFormat(u);
				}
				break;

			case LIST:
				for (Unit u : ((UnitList) unit).elements) {
					checkFormat(u);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Every expression must be non-empty, and of any two neighbouring units at least one must be
	 * an operator wrapper. For example, [1, 2] fails at '2', while an arranged [left, op, right]
	 * passes.
	 */
	private static void checkExpression(Expression expression) throws FormulaFormatException {
		if (expression.units.isEmpty()) {
			throw FormulaFormatException.make(expression.charIndex, "表达式为空。");
		}
		Unit prev = expression.units.get(0);
		checkFormat(prev);

		int l = expression.units.size();
		for (int i = 1; i < l; i++) {
			Unit unit = expression.units.get(i);

			if (unit.getType() != UnitType.OPERATOR_WRAPPER && prev.getType() != UnitType.OPERATOR_WRAPPER) {
				// Expressions built by grouping get no charIndex of their own, so the error
				// position is taken from the first unit inside them.
				throw FormulaFormatException.make(getFirstRealUnit(unit).charIndex, "'{}'附近缺少运算符。", unit);
			}

			checkFormat(unit);
			prev = unit;
		}
	}

	/**
	 * Single-pass scanner over a StringParser. Each parse method records a start position with
	 * mark or index and rewinds with reset or resetMark when a lookahead does not match.
	 */
	class Parser {
		private final StringParser sp;
		/**
		 * Stack of the enclosing result lists. addResult pushes the current list and popResult
		 * restores it, so rs always points at the innermost group, list element or function
		 * parameter that parseUnit is filling. The sign check in parseUnit reads rs.
		 */
		private final List<List<Unit>> cache = new ArrayList<>();

		/**
		 * The list currently being filled: the outer expression, a group, or the current list
		 * element or function parameter.
		 */
		private List<Unit> rs;

		Parser(String content) {
			// Leading and trailing whitespace is trimmed, so error positions count from the first
			// non-blank character.
			sp = new StringParser(Ss.trim(content));
		}

		/**
		 * The first call, from parse, finds rs null and pushes nothing, so the outermost list
		 * never sits on the cache.
		 */
		private void addResult(List<Unit> rs) {
			if (null != this.rs) {
				cache.add(this.rs);
			}
			this.rs = rs;
		}

		private void popResult() {
			// Must be paired with an earlier addResult. Called with an empty cache, remove(-1)
			// throws IndexOutOfBoundsException.
			rs = cache.remove(cache.size() - 1);
		}

		private Expression parse() throws FormulaFormatException {
			Expression expression = new Expression();
			addResult(expression.units);

			// Nested parse methods push and pop their own lists, so rs is back at the outer list
			// each time parseUnit returns.
			while (!sp.isDone()) {
				rs.add(parseUnit());
			}

			return expression;
		}

		/**
		 * Tries the unit kinds in a fixed order: variable, macro, operator, number, group, list,
		 * string, function, constant. Anything else is an illegal character. Because variables
		 * come before macros, shared begin marks resolve an unknown variable name as a macro.
		 */
		private Unit parseUnit() throws FormulaFormatException {
			sp.nextSkipWhitespace();

			char c = sp.cur();
			// unitMark is the unit's start. Every branch that fails rewinds to it so the next
			// branch sees the same text.
			int unitMark = sp.mark();

			if (c == variableQuotationBeginFirstChar) {// variable
				// With a multi-character begin mark, the remaining count-1 characters must also
				// match before the text counts as a variable.
				if (variableQuotationBeginCharCount > 1) {
					String temp = sp.next(variableQuotationBeginCharCount - 1);
					if (temp.equals(variableQuotationBeginWithoutFirstChar)) {
						// Rewinds to the mark so that parseVariable starts on the begin mark and
						// skips it itself.
						sp.resetMark();
						VariableWrapper variable = parseVariable();
						if (null != variable) {
							return variable;
						}
					}
				} else {
					sp.resetMark();
					VariableWrapper variable = parseVariable();
					if (null != variable) {
						return variable;
					}
				}
				// parseVariable gave null (unknown name) or the mark did not match. The scan
				// rewinds and re-marks so the macro branch can resetMark to the same start.
				sp.reset(unitMark);
				sp.mark();
			}

			if (c == macroQuotationBeginFirstChar) {// macro
				if (macroQuotationBeginCharCount > 1) {
					String temp = sp.next(macroQuotationBeginCharCount - 1);
					// Unlike variables, a matched macro begin mark is final: parseMacro either
					// returns a macro or throws.
					sp.resetMark();
					if (temp.equals(macroQuotationBeginWithoutFirstChar)) {
						return parseMacro();
					}
				} else {
					sp.resetMark();
					return parseMacro();
				}
			}

			if (operatorSymbolFirstCharMapping.containsKey(c)) {// operator
				for (String symbol : operatorSymbolFirstCharMapping.get(c)) {
					// 匹配字符，需多位判定
					// 如目标字符串并不存在所指定的operator但是仅仅首字符相同时，会导致解析程序错误。

					sp.reset(unitMark);
					int length = symbol.length();
					if (length > 1) {
						String temp = sp.next(length - 1);
						// Only the first character was known to match, so the whole symbol is
						// compared. A mismatch moves on to the next, shorter candidate.
						if (!symbol.equals(c + temp)) {
							continue;
						}

						// A multi-character symbol ending in + or - is split when a digit follows.
						// For a registered symbol such as 'x-' before '3', the operator 'x' is
						// returned and '-3' is left for the next unit. If the engine has no 'x',
						// the next candidate is tried.
						if (symbol.endsWith("+") || symbol.endsWith("-")) {// 分两种情况判断
							sp.mark();
							sp.next();
							sp.nextSkipWhitespace();
							if (NUMBER_CHARS.contains(sp.cur())) {// 后接数字，末尾的符号视为数字的正负号
								// Rewinds to the symbol's last character, so the sign is scanned
								// again by the next parseUnit call as the start of a number.
								sp.resetMark();
								symbol = symbol.substring(0, length - 1);
								OperatorWrapper operator = engine.newOperator(symbol);
								if (null == operator) {
									continue;
								}

								operator.charIndex = unitMark;
								return operator;
							} else {
								OperatorWrapper operator = engine.newOperator(symbol);
								if (null == operator) {
									throw FormulaFormatException.make(unitMark, "未知运算符。");
								}

								operator.charIndex = unitMark;
								return operator;
							}
						} else {// 纯运算符
							// Moves past the matched symbol before returning it.
							sp.skip(1);

							OperatorWrapper operator = engine.newOperator(symbol);
							if (null == operator) {
								throw FormulaFormatException.make(unitMark, "未知运算符。");
							}

							operator.charIndex = unitMark;
							return operator;
						}

					} else {// 单字符运算符
						if (c != symbol.charAt(0)) {
							continue;
						}

						// A lone + or - is a sign only when a digit follows and it opens the
						// current list or follows an operator. In "2*-3" the '-' becomes part of
						// -3; in "2-3" it stays an operator. rs is the innermost list, so "(-1)"
						// and "f(-1)" are handled too.
						if (c == '+' || c == '-') {
							sp.next();
							sp.nextSkipWhitespace();

							if (NUMBER_CHARS.contains(sp.cur())) {
								if (rs.isEmpty() || rs.get(rs.size() - 1).getType() == UnitType.OPERATOR_WRAPPER) {
									sp.reset(unitMark);
									Primitive primitive = parseNumber();
									sp.skip(1);

									return primitive;
								}
							}

							// Not a sign, so it falls through and is returned as an operator.
							sp.reset(unitMark);
						}

						OperatorWrapper operator = engine.newOperator(symbol);
						if (null == operator) {
							throw FormulaFormatException.make(unitMark, "未知运算符。");
						}

						operator.charIndex = unitMark;
						sp.skip(1);
						return operator;
					}

				}
			}

			// Reached only when no operator candidate returned, so a digit here always starts an
			// unsigned number.
			sp.reset(unitMark);
			if (NUMBER_CHARS.contains(sp.cur())) {
				Primitive primitive = parseNumber();
				sp.skip(1);

				return primitive;
			}

			if (c == '(') {
				sp.resetMark();
				return parseGroup();
			}

			if (c == '[') {
				sp.resetMark();
				return parseList();
			}

			if (c == format.getStringQuotationMark()) {
				sp.resetMark();
				return parseString();
			}

			// A function name counts only when a '(' follows it, optionally after whitespace.
			// Otherwise shorter names and then constants are tried, so "max (1,2)" is a call and a
			// bare "max" is not.
			if (functionNameFirstCharMapping.containsKey(c)) {
				for (String name : functionNameFirstCharMapping.get(c)) {
					sp.reset(unitMark);

					int length = name.length();
					String temp = sp.next(length - 1);
					if (name.equals(c + temp)) {
						sp.next();
						sp.nextSkipWhitespace();

						if (sp.cur() == '(') {
							sp.reset(unitMark);
							return parseFunction();
						}

						sp.reset(unitMark);
					}
				}
			}

			// The whole word up to the next non-word character is looked up. If the engine has no
			// such constant, this falls through to the illegal-character error.
			if (constantFirstCharMapping.containsKey(c)) {
				sp.reset(unitMark);
				String temp = sp.toBefore(PATTERN_KEYWORD_STOP);
				ConstantWrapper constant = engine.newConstant(temp);
				if (null != constant) {
					constant.charIndex = unitMark;
					sp.skip(1);

					return constant;
				}
			}

			throw FormulaFormatException.make(unitMark, "非法字符'{}'。", c);
		}

		/**
		 * Reads the digit-and-dot run. A leading sign arrives as a run of its own, so the number
		 * after it, past any whitespace, is appended: "- 3" becomes "-3". The result must pass
		 * Ss.likeNumber, and its charIndex includes the sign.
		 */
		private Primitive parseNumber() throws FormulaFormatException {
			int index = sp.index();
			String numStr = sp.toBefore(PATTERN_NUMBER_STOP);
			if ("+".equals(numStr) || "-".equals(numStr)) {
				sp.next();
				sp.nextSkipWhitespace();
				numStr += sp.toBefore(PATTERN_NUMBER_STOP);
			}
			if (!Ss.likeNumber(numStr)) {
				throw FormulaFormatException.make(index, "非法数字格式。");
			}

			Primitive primitive = engine.newPrimitive(numStr, PrimitiveDataType.NUMBER);
			primitive.charIndex = index;

			return primitive;
		}

		/**
		 * Collects the characters between the begin and end marks, dropping whitespace, so spaces
		 * inside a reference do not become part of the name. Returns null for a name the engine
		 * does not know, which lets parseUnit retry the same text as a macro.
		 */
		private VariableWrapper parseVariable() throws FormulaFormatException {
			StringBuilder rs = new StringBuilder();
			int index = sp.index();

			sp.skip(variableQuotationBeginCharCount - 1);

			while (!sp.isEnd()) {
				char c = sp.next();

				if (Character.isWhitespace(c)) {
					continue;
				}

				if (c == variableQuotationEndFirstChar) {
					if (variableQuotationEndCharCount > 1) {
						sp.mark();
						String temp = sp.next(variableQuotationEndCharCount - 1);
						if (temp.equals(variableQuotationEndWithoutFirstChar)) {
							sp.skip(1);

							VariableWrapper variable = engine.newVariable(rs.toString());
							if (null == variable) {
								return null;
							}

							variable.charIndex = index;
							return variable;
						}

						// Only the first character of a multi-character end mark matched. The scan
						// rewinds and that character is appended as part of the name.
						sp.resetMark();
					} else {
						sp.skip(1);

						VariableWrapper variable = engine.newVariable(rs.toString());
						if (null == variable) {
							return null;
						}

						variable.charIndex = index;
						return variable;
					}
				}

				rs.append(c);
			}

			// Input ran out before the end mark. The message names macros too when variable and
			// macro begin marks are the same.
			throw FormulaFormatException.make(
				index, "{}引用未正确结束。",
				format.getVariableQuotationMarkBegin().equals(format.getMacroQuotationMarkBegin())
										? "变量或宏" : "变量"
			);
		}

		/**
		 * Same scan as parseVariable, but an unknown name is an error, since no branch is left to
		 * retry with.
		 */
		private MacroWrapper parseMacro() throws FormulaFormatException {
			StringBuilder rs = new StringBuilder();
			int index = sp.index();

			sp.skip(macroQuotationBeginCharCount - 1);

			while (!sp.isEnd()) {
				char c = sp.next();

				if (Character.isWhitespace(c)) {
					continue;
				}

				if (c == macroQuotationEndFirstChar) {
					if (macroQuotationEndCharCount > 1) {
						sp.mark();
						String temp = sp.next(macroQuotationEndCharCount - 1);
						if (temp.equals(macroQuotationEndWithoutFirstChar)) {
							sp.skip(1);

							MacroWrapper macro = engine.newMacro(rs.toString());
							if (null == macro) {
								throw FormulaFormatException.make(
									index, "{}'{}'未定义。",
									format.getVariableQuotationMarkBegin().equals(format.getMacroQuotationMarkBegin())
									&& format.getVariableQuotationMarkEnd().equals(format.getMacroQuotationMarkEnd())
														? "变量或宏" : "宏", rs.toString());
							}

							macro.charIndex = index;
							return macro;
						}

						sp.resetMark();
					} else {
						sp.skip(1);

						MacroWrapper macro = engine.newMacro(rs.toString());
						if (null == macro) {
							throw FormulaFormatException.make(
								index, "{}'{}'未定义。",
								format.getVariableQuotationMarkBegin().equals(format.getMacroQuotationMarkBegin())
								&& format.getVariableQuotationMarkEnd().equals(format.getMacroQuotationMarkEnd())
														? "变量或宏" : "宏", rs.toString());
						}

						macro.charIndex = index;
						return macro;
					}
				}

				rs.append(c);
			}

			throw FormulaFormatException.make(
				index, "{}引用未正确结束。",
				format.getVariableQuotationMarkBegin().equals(format.getMacroQuotationMarkBegin())
										? "变量或宏" : "宏"
			);
		}

		/**
		 * Identity sentinels for the comma check: before the first element, inside an element, and
		 * right after a comma. With them "[,1]", "[1,,2]" and "[1,]" fail while "[]" yields an
		 * empty list.
		 */
		private final Object TOKEN_LIST_ELEMENT_BEGIN = new Object();
		private final Object TOKEN_LIST_ELEMENT_CONVERTING = new Object();
		private final Object TOKEN_LIST_ELEMENT_SEPARATOR = new Object();

		private UnitList parseList() throws FormulaFormatException {
			int index = sp.index();
			sp.skip(1);

			// 校验逗号
			Object token = TOKEN_LIST_ELEMENT_BEGIN;
			List<Unit> units = new ArrayList<>();
			UnitList list = new UnitList();
			addResult(units);

			while (!sp.isDone()) {
				sp.nextSkipWhitespace();
				char c = sp.cur();

				if (c == ']') {
					// Restores the enclosing list before the element is closed, keeping every
					// addResult paired with a popResult.
					popResult();
					if (token == TOKEN_LIST_ELEMENT_SEPARATOR) {
						throw FormulaFormatException.make(sp.index(), "集合缺少必要参数。");
					}

					// An element of several units is wrapped in an Expression for the Arranger to
					// fold. A single unit is stored as is, and an empty "[]" adds nothing.
					if (units.size() > 1) {
						Expression expression = new Expression();
						expression.units = units;
						list.elements.add(expression);
					} else {
						list.elements.addAll(units);
					}

					sp.skip(1);

					list.charIndex = index;
					return list;
				}

				if (c == ',') {
					popResult();
					if (token == TOKEN_LIST_ELEMENT_BEGIN || token == TOKEN_LIST_ELEMENT_SEPARATOR) {
						throw FormulaFormatException.make(sp.index(), "集合缺少必要参数。");
					}

					if (units.size() > 1) {
						Expression expression = new Expression();
						expression.units = units;
						list.elements.add(expression);
					} else {
						list.elements.addAll(units);
					}

					sp.skip(1);
					token = TOKEN_LIST_ELEMENT_SEPARATOR;
					// Each element gets a fresh list pushed as rs, so the sign check in parseUnit
					// sees only the current element.
					units = new ArrayList<>();
					addResult(units);
					continue;
				}

				token = TOKEN_LIST_ELEMENT_CONVERTING;
				units.add(parseUnit());
			}

			throw FormulaFormatException.make(sp.index(), "缺少符号']'。");
		}

		/**
		 * Escapes are not decoded. A backslash and the character after it are kept as two
		 * characters, and raw CR or LF are stored as the two-character texts \r and \n, so the
		 * primitive holds escape text.
		 */
		private Unit parseString() throws FormulaFormatException {
			int index = sp.index();

			sp.skip(1);

			StringBuilder rs = new StringBuilder();

			while (!sp.isDone()) {
				char c = sp.cur();

				if (c == format.getStringQuotationMark()) {
					Primitive primitive = engine.newPrimitive(rs.toString(), PrimitiveDataType.STRING);
					sp.skip(1);

					primitive.charIndex = index;
					return primitive;
				}

				switch (c) {
					case '\\':
						c = sp.next();
						if (c == '\uffff') {
							sp.prev();
							throw FormulaFormatException.make(index, "字符串未正确结束。");
						}

						rs.append("\\").append(c);
						break;

					case '\r':
						rs.append("\\r");
						break;

					case '\n':
						rs.append("\\n");
						break;

					default:
						rs.append(c);
						break;
				}

				sp.next();
			}

			throw FormulaFormatException.make(index, "字符串未正确结束。");
		}

		/**
		 * Units up to the matching ')' go into a Group, which is returned as an Expression. An
		 * empty "()" yields an empty group that checkExpression later rejects as an empty
		 * expression.
		 */
		private Expression parseGroup() throws FormulaFormatException {
			int index = sp.index();
			sp.skip(1);

			Group group = new Group();

			addResult(group.units);

			while (!sp.isDone()) {
				sp.nextSkipWhitespace();

				char c = sp.cur();
				if (c == ')') {
					sp.skip(1);
					popResult();

					group.charIndex = index;
					return group;
				}

				rs.add(parseUnit());
			}

			throw FormulaFormatException.make(index, "分组缺少右括号。");
		}

		private final Object TOKEN_FUN_PARAM_BEGIN = new Object();
		private final Object TOKEN_FUN_PARAM_CONVERTING = new Object();
		private final Object TOKEN_FUN_PARAM_SEPARATOR = new Object();

		private FunctionWrapper parseFunction() throws FormulaFormatException {
			int index = sp.index();
			// Reads the name up to the first non-word character. parseUnit has already confirmed
			// that a '(' follows it.
			String name = Ss.trim(sp.toBefore(PATTERN_KEYWORD_STOP));
			FunctionWrapper function = engine.newFunction(name);
			if (null == function) {
				throw FormulaFormatException.make(index, "函数未定义'{}'。", name);
			}

			// 校验逗号
			// 校验参数
			Integer needParamCount = function.isVariableLengthParameters() ? null : function.instance.getParameterCount();

			// Steps over any whitespace and the '(' so the loop starts inside the parameter list.
			sp.next();
			sp.nextSkipWhitespace();
			sp.skip(1);
			Object token = TOKEN_FUN_PARAM_BEGIN;
			List<Unit> units = new ArrayList<>();

			addResult(units);

			while (!sp.isDone()) {
				sp.nextSkipWhitespace();

				char c = sp.cur();

				if (c == ')') {
					popResult();
					if (token == TOKEN_FUN_PARAM_SEPARATOR) {
						throw FormulaFormatException.make(sp.index(), "函数'{}'缺少参数。", name);
					}

					if (units.size() > 1) {
						Expression expression = new Expression();
						expression.units = units;
						function.parameters.add(expression);
					} else {
						function.parameters.addAll(units);
					}

					// For a function taking two parameters, "f(1)" fails here. "f()" passes the
					// comma check with zero parameters and fails here unless the count is zero or
					// variable.
					if (null != needParamCount && function.parameters.size() != needParamCount) {
						throw FormulaFormatException.make(sp.index(), "函数'{}'参数不足。", name);
					}

					sp.skip(1);

					function.charIndex = index;
					return function;
				}

				if (c == ',') {
					popResult();

					if (token == TOKEN_FUN_PARAM_BEGIN || token == TOKEN_FUN_PARAM_SEPARATOR) {
						throw FormulaFormatException.make(sp.index(), "函数'{}'缺少必要参数。", function.instance.getName());
					}

					if (units.size() > 1) {
						Expression expression = new Expression();
						expression.units = units;
						function.parameters.add(expression);
					} else {
						function.parameters.addAll(units);
					}

					sp.skip(1);

					token = TOKEN_FUN_PARAM_SEPARATOR;

					units = new ArrayList<>();
					addResult(units);

					continue;
				}

				token = TOKEN_FUN_PARAM_CONVERTING;
				units.add(parseUnit());
			}

			throw FormulaFormatException.make(index, "函数'{}'缺少右括号。", name);
		}
	}

	/**
	 * Folds each flat unit list into nested Expressions, one operator priority at a time from
	 * highest to lowest. Consumed operand slots are set to null and the operator slot receives the
	 * new Expression.
	 */
	class Arranger {
		Expression expression;

		Arranger(Expression expression) {
			this.expression = expression;
		}

		Unit arrange() throws FormulaFormatException {
			return arrange(expression.units);
		}

		private Expression arrange(List<Unit> units) throws FormulaFormatException {
			List<Integer> priorities = getPriorities(units);
			for (Integer priority : priorities) {
				groupingUnits(units, priority);
			}

			// Grouping leaves null in every consumed slot; only the non-null units are kept.
			units = Cs.filter(units, (i, item) -> item);

			Expression expression;
			// A single Expression that grouping has just built is returned as is to avoid an extra
			// level of nesting. Any other single unit, such as a group, function or list, still needs
			// its content arranged.
			if (units.size() == 1 && units.get(0).getType() == UnitType.EXPRESSION && !priorities.isEmpty()) {
				expression = (Expression) units.get(0);
			} else if (units.size() == 1) {
				// 公式是单个单元时，需整理其内容
				expression = engine.newExpression();
				// A single plain unit, such as a group, function or list, is arranged inside and
				// wrapped in a new expression.
				expression.units.add(parseUnit(units.get(0)));
			} else {
				expression = engine.newExpression();
				expression.units.addAll(units);
			}

			return expression;
		}

		/**
		 * After each fold the scan restarts from the front, so operators of equal priority fold
		 * left to right. With + and - sharing a priority, [1,-,2,+,3] becomes
		 * [null,(1-2),null,+,3] and then ((1-2)+3).
		 */
		private void groupingUnits(List<Unit> units, int priority) throws FormulaFormatException {
			int l = units.size();
			for (int i = 0; i < l; i++) {
				Unit unit = units.get(i);

				if (null != unit && unit.getType() == UnitType.OPERATOR_WRAPPER) {
					OperatorWrapper operator = (OperatorWrapper) unit;
					if (operator.instance.getPriority() == priority) {

						switch (operator.instance.getLocation()) {
							case LEFT:
								groupingLeftOperators(units, i);
								break;
							case RIGHT:
								groupingRightOperators(units, i);
								break;
							case MIDDLE:
								groupingMiddleOperators(units, i);
								break;
							default:
								break;

						}

						// The loop's i++ brings this to 0. Scanning again from the front is needed
						// because the fold has turned operator slots into expressions and nulls.
						i = -1;
					}
				}
			}
		}

		/**
		 * Prefix operator: takes the nearest non-null unit to its right. A chain of prefix
		 * operators is folded right to left first, so "!!a" nests as (!(!a)). Any other operator
		 * kind in that position is a syntax error.
		 */
		private void groupingLeftOperators(List<Unit> units, int index) throws FormulaFormatException {
			OperatorWrapper operator = (OperatorWrapper) units.get(index);
			Unit next = null;
			Expression ex = new Expression();

			for (int i = index + 1; i < units.size(); i++) {
				next = units.get(i);
				if (null == next) {
					continue;
				}

				if (next.getType() == UnitType.OPERATOR_WRAPPER) {
					OperatorWrapper nextOperator = (OperatorWrapper) next;
					if (nextOperator.instance.getLocation() != OperatorLocation.LEFT) {
						throw FormulaFormatException.make(operator.charIndex, "运算符'{}'附近存在语法错误。", operator.instance.getSymbol());
					}

					groupingLeftOperators(units, i);
					next = units.get(i);
				} else {
					next = parseUnit(next);
				}

				ex.units.add(operator);
				ex.units.add(next);

				units.set(i, null);
				units.set(index, ex);

				break;
			}

			// next is still null when no non-null unit lies to the right, meaning the operator has
			// no operand.
			if (null == next) {
				throw FormulaFormatException.make(operator.charIndex, "'{}'附近存在语法错误。", operator);
			}
		}

		/**
		 * Postfix operator: takes the nearest non-null unit to its left, folding a chain of
		 * postfix operators first. The operator slot always receives the new expression.
		 */
		private void groupingRightOperators(List<Unit> units, int index) throws FormulaFormatException {
			OperatorWrapper operator = (OperatorWrapper) units.get(index);
			Expression ex = new Expression();

			for (int i = index - 1; i >= 0; i--) {
				Unit next = units.get(i);
				if (null == next) {
					continue;
				}

				if (next.getType() == UnitType.OPERATOR_WRAPPER) {
					OperatorWrapper nextOperator = (OperatorWrapper) next;
					if (nextOperator.instance.getLocation() != OperatorLocation.RIGHT) {
						throw FormulaFormatException.make(operator.charIndex, "运算符'{}'附近存在语法错误。", operator.instance.getSymbol());
					}

					groupingRightOperators(units, i);
					next = units.get(i);
				} else {

					next = parseUnit(next);
				}

				ex.units.add(next);
				ex.units.add(operator);

				units.set(i, null);
				break;
			}
			
			units.set(index, ex);
		}

		/**
		 * Infix operator: the left operand is the nearest non-null unit on the left, itself
		 * possibly a postfix chain. The right operand is the nearest on the right, possibly a
		 * prefix chain. "1+" fails at the missing right operand.
		 */
		private void groupingMiddleOperators(List<Unit> units, int index) throws FormulaFormatException {
			OperatorWrapper operator = (OperatorWrapper) units.get(index);
			Unit left = null;
			Unit right = null;

			for (int i = index - 1; i >= 0; i--) {

				left = units.get(i);
				if (null == left) {
					continue;
				}

				if (left.getType() == UnitType.OPERATOR_WRAPPER) {
					OperatorWrapper nextOperator = (OperatorWrapper) left;
					if (nextOperator.instance.getLocation() != OperatorLocation.RIGHT) {
						throw FormulaFormatException.make(operator.charIndex, "运算符'{}'附近存在语法错误。", operator.instance.getSymbol());
					}

					groupingRightOperators(units, i);
					left = units.get(i);
				} else {
					left = parseUnit(left);
				}

				units.set(i, null);
				break;
			}

			for (int i = index + 1; i < units.size(); i++) {

				right = units.get(i);
				if (null == right) {
					continue;
				}

				if (right.getType() == UnitType.OPERATOR_WRAPPER) {
					OperatorWrapper nextOperator = (OperatorWrapper) right;
					if (nextOperator.instance.getLocation() != OperatorLocation.LEFT) {
						throw FormulaFormatException.make(operator.charIndex, "运算符'{}'附近存在语法错误。", operator.instance.getSymbol());
					}

					groupingLeftOperators(units, i);
					right = units.get(i);

				} else {
					right = parseUnit(right);
				}

				units.set(i, null);
				break;
			}

			if (null == left || null == right) {
				throw FormulaFormatException.make(operator.charIndex, "运算符'{}'附近存在语法错误。", operator.instance.getSymbol());
			}

			Expression ex = new Expression();
			ex.units.add(left);
			ex.units.add(operator);
			ex.units.add(right);

			units.set(index, ex);
		}

		/**
		 * Arranges a unit's contents. Nested expressions are rearranged, and function parameters
		 * and list elements are replaced in place. A Group is rebuilt through the engine with its
		 * charIndex copied, so it stays distinguishable from expressions made by grouping.
		 */
		Unit parseUnit(Unit unit) throws FormulaFormatException {
			if (unit.getType() == UnitType.EXPRESSION) {
				Expression expression = arrange(((Expression) unit).units);

				if (unit instanceof Group) {
					Group group = engine.newGroup();
					group.units = expression.units;
					group.charIndex = unit.charIndex;
					expression = group;
				}

				return expression;
			}

			if (unit.getType() == UnitType.FUNCTION_WRAPPER) {
				FunctionWrapper function = (FunctionWrapper) unit;
				for (int i = 0; i < function.parameters.size(); i++) {
					function.parameters.set(i, parseUnit(function.parameters.get(i)));
				}
			}

			if (unit.getType() == UnitType.LIST) {
				List<Unit> elements = ((UnitList) unit).elements;
				for (int i = 0; i < elements.size(); i++) {
					elements.set(i, parseUnit(elements.get(i)));
				}
			}

			return unit;
		}

		/**
		 * Distinct priorities of the list's operators, highest first; priorities 1 and 2 give [2,
		 * 1], so priority 2 binds tighter.
		 */
		List<Integer> getPriorities(List<Unit> units) {
			List<Integer> rs = new ArrayList<>();

			for (Unit unit : units) {
				if (unit.getType() != UnitType.OPERATOR_WRAPPER) {
					continue;
				}

				Cs.addUnique(rs, ((OperatorWrapper) unit).instance.getPriority());
			}

			rs.sort((i1, i2) -> i2 - i1);

			return rs;
		}
	}

	/**
	 * Descends into the first unit of nested expressions to reach a unit that carries a usable
	 * charIndex; a wrapper carries its own.
	 */
	private static Unit getFirstRealUnit(Unit unit) {
		// Stops on an empty nested expression and returns that expression itself.
		while (unit.getType() == UnitType.EXPRESSION && !((Expression) unit).units.isEmpty()) {
			unit = ((Expression) unit).units.get(0);
		}

		return unit;
	}

}
