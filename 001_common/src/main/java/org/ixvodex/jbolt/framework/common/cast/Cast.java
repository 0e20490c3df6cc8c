/*
 * Defines a typed converter and lets each implementation report its own target type by reading its
 * generic Cast declaration through reflection.
 */
package org.ixvodex.jbolt.framework.common.cast;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/**
 * 类型转换器接口。
 *
 * @param <F> 源类型。
 * @param <T> 目标类型。
 */
public interface Cast<F, T> extends Serializable {

    /**
     * 将源值转换为目标类型。
     *
     * @param from   源值。
     * @param toType 目标类型, 可以为null。
     * @param format 格式, 原样传递。
     * @return 返回转换后的值。
     */
    T cast(F from, Class<?> toType, Object format);

    /**
     * 获得默认的目标类型, 即实现类声明的Cast的第二个类型参数。
     *
     * @return 返回默认的目标类型, 无法解析时返回Object.class。
     */
    default Class<?> getDefaultToType() {
        // Walks up the superclass chain because getGenericInterfaces only lists interfaces a class
        // declares itself, so a castor that inherits its Cast declaration from a parent is found
        // there.
        for (Class<?> c = getClass(); null != c; c = c.getSuperclass()) {
            Class<?> rs = findToType(c.getGenericInterfaces());
            if (null != rs) {
                return rs;
            }
        }
        return Object.class;
    }

    /**
     * Looks for Cast among the given interfaces and those they extend (such as Cast2List).
     */
    private static Class<?> findToType(Type[] types) {
        for (Type t : types) {
            // Example: for a class implementing Cast2List<String>, Cast2List is not Cast itself,
            // so its raw class passes the isAssignableFrom test and the recursion reaches Cast<T,
            // List<T>>; argument 1 is List<T>, whose raw class is List.
            if (t instanceof ParameterizedType && Cast.class == ((ParameterizedType) t).getRawType()) {
                return rawClass(((ParameterizedType) t).getActualTypeArguments()[1]);
            }
            Class<?> raw = rawClass(t);
            if (Cast.class.isAssignableFrom(raw)) {
                Class<?> rs = findToType(raw.getGenericInterfaces());
                if (null != rs) {
                    return rs;
                }
            }
        }
        return null;
    }

    private static Class<?> rawClass(Type t) {
        if (t instanceof Class) {
            return (Class<?>) t;
        } else if (t instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) t).getRawType());
        } else if (t instanceof GenericArrayType) {
            // A zero-length array is created only to get the array class, e.g. List<String>[]
            // gives List[].class.
            return Array.newInstance(rawClass(((GenericArrayType) t).getGenericComponentType()), 0).getClass();
        } else if (t instanceof WildcardType) {
            // A wildcard resolves to its first upper bound, which is Object for ? super X.
            return rawClass(((WildcardType) t).getUpperBounds()[0]);
        }
        // A type variable cannot be resolved here.
        return Object.class;
    }
}
