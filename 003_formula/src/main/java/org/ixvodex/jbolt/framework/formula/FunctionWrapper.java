/*
 * Evaluates a formula function call. The argument units are evaluated in order, their values are
 * fitted to the function's declared parameter types, and a fresh Parameters object carries the
 * result to the wrapped function. A single array or collection argument is taken as the whole
 * variadic array instead of being nested as one element. Conversion is best effort, so a value
 * that cannot be converted reaches the function unchanged.
 */
package org.ixvodex.jbolt.framework.formula;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.formula.exception.FormulaRuntimeException;

/**
 * 函数包装单元，存放函数的实参。
 * 计算时，实参被转换为函数声明的形参类型；最后一个形参为数组时，其后的实参合并为该数组。
 */
public class FunctionWrapper extends Wrapper<Function> {

    /**
     * 实参单元列表。
     */
    List<Unit> parameters = new ArrayList<>();

    /**
     * 最后一个形参为数组时，参数数量可变。
     */
    boolean isVariableLengthParameters() {
        // The declared types are read again on every call; nothing is cached.
        Class<?>[] types = instance.getParameterTypes();
        return types.length > 0 && types[types.length - 1].isArray();
    }

    @Override
    public UnitType getType() {
        return UnitType.FUNCTION_WRAPPER;
    }

    @Override
    public Object getValue(Context context, Parameters parameters) throws FormulaRuntimeException {
        List<Object> values = new ArrayList<>();
        for (Unit unit : this.parameters) {
            // Each argument is evaluated with Parameters.DEFAULT, not with the parameters passed
            // to this call.
            values.add(unit.getValue(context, Parameters.DEFAULT));
        }

        Class<?>[] types = instance.getParameterTypes();
        boolean variableLength = isVariableLengthParameters();
        // For the types (Integer, Double[]) the fixed count is 1, and for (Integer, Integer) it is
        // 2.
        int fixedCount = variableLength ? types.length - 1 : types.length;
        // Too few values throw here, but values beyond a non-variadic signature are ignored,
        // because only fixedCount of them are read.
        if (values.size() < fixedCount) {
            throw FormulaRuntimeException.make("函数'{}'缺少必要参数。", instance.getName());
        }

        Parameters p = new Parameters();
        for (int i = 0; i < fixedCount; i++) {
            p.parameterValues.add(convert(values.get(i), types[i]));
        }
        if (variableLength) {
            // 仅有一个集合实参时，即以该集合作为可变参数，如 SUM([1, 2, 3])。
            List<Object> rest = values.subList(fixedCount, values.size());
            // SUM(1, 2, 3) gives rest [1, 2, 3], which is passed as a list, while SUM([1, 2, 3])
            // gives a rest holding one collection, which is used directly.
            Object items = rest.size() == 1 && (rest.get(0) instanceof Object[] || rest.get(0) instanceof Collection) ? rest.get(0) : rest;
            // convert turns the list or array into an array of the parameter's component type.
            p.parameterValues.add(convert(items, types[fixedCount]));
        }
        // The new Parameters holds only converted values, in declared order, with any variadic
        // array last.
        return instance.getValue(context, p);
    }

    /**
     * 将值转换为形参类型，无法转换时原样返回。
     */
    private static Object convert(Object value, Class<?> type) {
        // Null passes through even for a primitive type, and a value already of the type is
        // returned as it is.
        if (null == value || type.isInstance(value)) {
            return value;
        }
        if (type.isArray()) {
            // A scalar is wrapped into a one-element array, and each element is then converted to
            // the component type.
            Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray()
                    : value instanceof Object[] ? (Object[]) value : new Object[] { value };
            Object array = Array.newInstance(type.getComponentType(), items.length);
            for (int i = 0; i < items.length; i++) {
                Array.set(array, i, convert(items[i], type.getComponentType()));
            }
            return array;
        }
        // Numbers are fitted only to boxed types, so a primitive type such as int.class falls
        // through unchanged; 2.7 becomes 2 for Integer.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Integer.class) {
                return number.intValue();
            } else if (type == Long.class) {
                return number.longValue();
            } else if (type == Double.class) {
                return number.doubleValue();
            } else if (type == Float.class) {
                return number.floatValue();
            } else if (type == Short.class) {
                return number.shortValue();
            } else if (type == Byte.class) {
                return number.byteValue();
            }
        }
        // Any non-null value takes its string form, so 3 becomes "3".
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == Boolean.class) {
            return Os.likeTrue(value);
        }
        // Any other value is returned unchanged, so a type mismatch shows up only when the
        // function uses it.
        return value;
    }

    @Override
    public String toString() {
        // Renders as the name followed by the arguments in parentheses, for example SUM(1, 2).
        return parameters.stream().map(String::valueOf).collect(Collectors.joining(", ", instance.getName() + "(", ")"));
    }
}
