/*
 * Wraps one Class with reflection helpers: choosing constructors and creating instances, and
 * finding fields, methods, getters and setters through the Cls filter builders. Mirrors are cached
 * per class in a synchronized map, so me() returns the same mirror for a class each time, and a
 * mirror holds no state beyond its target. Creation looks up a constructor and runs it through a
 * Faster executor. Lookups return the first match in the order Cls gives, or null when nothing
 * matches.
 */
package org.ixvodex.jbolt.framework.common.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.reflect.fast.FastExecutor;
import org.ixvodex.jbolt.framework.common.reflect.fast.Faster;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 对象反射的描述镜像类<br>
 *
 */
public class Mirror<T> {

    /** 集合类默认构造器 */
    private static final FastExecutor COLLECTION_CONSTRUCTOR = Faster.fastExecutor(Cls.findConstructor(ArrayList.class,
            Cls.constructorFilter().parameterTypes(Os.EMPTY_CLASS_ARRAY)));

    /** 映射类默认构造器 */
    private static final FastExecutor MAP_CONSTRUCTOR = Faster.fastExecutor(Cls.findConstructor(LinkedHashMap.class,
            Cls.constructorFilter().parameterTypes(Os.EMPTY_CLASS_ARRAY)));

    /** 集合类默认构造器 */
    private static final FastExecutor SET_CONSTRUCTOR = Faster.fastExecutor(Cls.findConstructor(HashSet.class,
            Cls.constructorFilter().parameterTypes(Os.EMPTY_CLASS_ARRAY)));

    // ==================================================

    private static final Map<Class<?>, Mirror<?>> CACHE = Collections.synchronizedMap(new HashMap<>());

    /**
     * 获取指定类的反射镜像描述
     *
     * @param <T>
     * @param target
     * @return
     */
    public static <T> Mirror<T> me(Class<?> target) {
        // computeIfAbsent on a synchronized map runs under the map's lock, so two threads asking
        // for the same class get one mirror; JBolt.cast adapts it to the caller's type parameter.
        return JBolt.cast(CACHE.computeIfAbsent(target, k -> new Mirror<>(k)));
    }

    /**
     * 获取指定对象/类的反射镜像描述
     *
     * @param <T>
     * @param obj
     * @return
     */
    public static <T> Mirror<T> me(Object obj) {
        // A Class argument is mirrored as itself, not as java.lang.Class, so me(String.class) and
        // me("x") give the same mirror; a null obj throws on getClass.
        return me(obj instanceof Class ? (Class<?>) obj : obj.getClass());
    }

    // ==================================================

    /** 目标类型 */
    private final Class<T> target;
    private static final Map<String, Constructor<?>> CONSTRUCTORS = new HashMap<>();

    private Mirror(Class<T> target) {
        this.target = target;
    }

    /**
     * 获取满足条件的构造函数列表
     *
     * @param parameterTypes
     * @return
     */
    public Constructor<T>[] getConstructors(Class<?>[] parameterTypes) {
        return (Constructor<T>[]) JBolt.cast(
                Cls.findConstructors(target, Cls.constructorFilter().parameterTypes(parameterTypes)));
    }

    /**
     * 获取第一个满足条件的构造函数<br>
     *
     * @param parameterTypes
     * @return
     */
    public Constructor<T> getConstructor(Class<?>[] parameterTypes) {
        Constructor<T>[] constructors = getConstructors(parameterTypes);
        // Returns the first constructor in the order Cls.findConstructors returns them, or null
        // when none fits.
        return constructors.length == 0 ? null : constructors[0];
    }

    /**
     * 获取最简构造器<br>
     * 参数个数越少意味着构造初始化参数的准备代价越小<br>
     * 参数个数相同的构造器中 优先选择基本类型参数较少者<br>
     *
     * @return
     */
    public Constructor<T> getSimplestConstructor() {
        Constructor<T>[] constructors = (Constructor<T>[]) JBolt
                .cast(Cls.findConstructors(target, Cls.constructorFilter().isPublic(true).declared(true)));
        // The search starts at 100 as its upper bound. If there are no public declared
        // constructors, the lookup below finds no list and null is returned.
        int minArgsCount = 100;
        Map<Integer, List<Constructor<T>>> rs = new HashMap<>();
        // Groups constructors by parameter count while tracking the smallest count; e.g. (),
        // (String) and (int, int) give groups 0, 1 and 2 and a minimum of 0.
        for (Constructor<T> constructor : constructors) {
            List<Constructor<T>> list = rs.computeIfAbsent(constructor.getParameterCount(), k -> new ArrayList<>());
            list.add(constructor);
            minArgsCount = Math.min(minArgsCount, constructor.getParameterCount());
        }
        List<Constructor<T>> list = rs.get(minArgsCount);
        if (null == list) {
            return null;
        }
        int minPc = 100;
        Constructor<T> minPcConstructor = null;
        // Among constructors of equal arity, the one with the fewest primitive parameters wins, so
        // (String) beats (int); the <= makes the last in array order win a tie, so of (int,
        // String) and (String, long) the latter is chosen.
        for (Constructor<T> c : list) {
            int pc = 0;
            for (Class<?> pt : c.getParameterTypes()) {
                if (Cls.isPrimitive(pt)) {// 统计基本类型参数个数
                    pc++;
                }
            }
            if (pc <= minPc) {
                minPc = pc;
                minPcConstructor = c;
            }
        }
        return minPcConstructor;
    }

    /**
     * 使用指定的参数列表和参数类型列表应用满足条件的构造器来实例化目标类对象<br>
     *
     * @param parameterTypes
     * @param parameters
     * @return
     */
    public T newInstance(Class<?>[] parameterTypes, Object... parameters) {
        // Counts are compared before any lookup, so mismatched arrays fail at once with
        // JBolt.makeThrow.
        if (Os.getLength(parameterTypes) != Os.getLength(parameters)) {
            throw JBolt.makeThrow("Types count and parameters count must be equals.");
        }
        Constructor<?> constructor = null;
        // An interface cannot be instantiated, so a Set gets a LinkedHashSet, another Collection an
        // ArrayList and a Map a LinkedHashMap. Other interfaces leave the constructor null and fail
        // below.
        if (Cls.isInterface(target)) {
            // Set is checked before Collection because a Set is also a Collection; in the other
            // order a Set target would get an ArrayList.
            if (Cls.isExtend(target, Set.class)) {
                constructor = Cls.findConstructor(LinkedHashSet.class,
                        Cls.constructorFilter().parameterTypes(parameterTypes).stopParent(Object.class));
            } else if (Cls.isExtend(target, Collection.class)) {
                constructor = Cls.findConstructor(ArrayList.class,
                        Cls.constructorFilter().parameterTypes(parameterTypes).stopParent(Object.class));
            } else if (Cls.isExtend(target, Map.class)) {
                constructor = Cls.findConstructor(LinkedHashMap.class,
                        Cls.constructorFilter().parameterTypes(parameterTypes).stopParent(Object.class));
            }
        } else {
            constructor = getConstructor(parameterTypes);
        }
        try {
            if (null == constructor) {
                // Raised inside the try, so this error also passes through JBolt.wrapThrow, like
                // one thrown by the constructor itself.
                throw JBolt.makeThrow("Class has no constructor.");
            }
            FastExecutor fastExecutor = Faster.fastExecutor(constructor);
            // A constructor takes no target object, hence the null first argument; parameters must
            // follow the order of parameterTypes.
            return JBolt.cast(fastExecutor.invoke(null, parameters));
        } catch (Exception e) {
            throw JBolt.wrapThrow(e);
        }
    }

    /**
     * 应用满足条件的构造器来实例化目标类的对象<br>
     *
     * @param parameters
     * @return
     */
    public T newInstance(Object... parameters) {
        // A null varargs array is treated as no arguments, which asks for a no-arg constructor.
        if (null == parameters) {
            parameters = new Object[0];
        }
        Class<?>[] types = new Class<?>[parameters.length];
        int index = 0;
        for (Object obj : parameters) {
            if (null == obj) {
                throw JBolt.makeThrow("Parameter cannot be null.");
            }
            // Types are the arguments' runtime classes; e.g. an ArrayList argument contributes
            // ArrayList.class, not a declared List. A null argument would leave no type, which is
            // why it is rejected above.
            types[index++] = obj.getClass();
        }
        return newInstance(types, parameters);
    }

    /**
     * 获取第一个满足条件的字段
     *
     * @param name
     * @param type
     * @return
     */
    public Field getField(String name, Class<?> type) {
        // The name goes in as the filter's name pattern and the search stops at Object;
        // getField(name) passes a null type.
        Field[] fields = Cls.findFields(target,
                Cls.fieldFilter().nameRegex(name).types(type).stopParent(Object.class));
        return fields.length == 0 ? null : fields[0];
    }

    /**
     * 根据字段名取字段对象
     *
     * @param name
     * @return
     */
    public Field getField(String name) {
        return getField(name, null);
    }

    /**
     * 获取第一个满足条件的方法
     *
     * @param name
     * @param returnType
     * @param parameterTypes
     * @return
     */
    public Method getMethod(String name, Class<?> returnType, Class<?>... parameterTypes) {
        // As in getField, the first match wins and the name is given as the name pattern.
        Method[] methods = Cls.findMethods(target, Cls.methodFilter().nameRegex(name).returnType(returnType)
                .parameterTypes(parameterTypes).stopParent(Object.class));
        return methods.length == 0 ? null : methods[0];
    }

    /**
     * 获取get方法<br>
     * 支持的匹配方式如下：<br>
     *
     * <pre>
     *      【get】 getXxx
     *      【布尔是is】  isXxx
     *      【同名】 xxx
     * </pre>
     *
     * @param fieldName
     * @param fieldType
     * @return
     */
    public Method[] getGetters(String fieldName, Class<?> fieldType) {
        // Accepts only public methods with no parameters that return fieldType. The pattern has
        // the form ((get)N|fieldName), with "is|" added when Cls.isBoolean accepts the type, where
        // N is fieldName after Ss.upperCharAt(fieldName, 0). So a boolean field can be read
        // through an is-, get- or bare-named method.
        return Cls.findMethods(target,
                Cls.methodFilter().isPublic(true).returnType(fieldType).parameterTypes(Os.EMPTY_CLASS_ARRAY)
                        .nameRegex("((" + (Cls.isBoolean(fieldType) ? "is|" : "") + "get)" + Ss.upperCharAt(fieldName, 0)
                                + "|" + fieldName + ")"));
    }

    /**
     * 获取get方法<br>
     * 支持的匹配方式如下：<br>
     *
     * <pre>
     *      【get】 getXxx
     *      【布尔是is】  isXxx
     *      【同名】 xxx
     * </pre>
     *
     * @param field
     * @return
     */
    public Method[] getGetters(Field field) {
        return getGetters(field.getName(), field.getType());
    }

    /**
     * 获取第一个get方法<br>
     *
     * @param fieldName
     * @param fieldType
     * @return
     */
    public Method getGetter(String fieldName, Class<?> fieldType) {
        Method[] methods = getGetters(fieldName, fieldType);
        // Takes the first of getGetters, so when both an is- and a get-form exist, the order
        // Cls.findMethods returns decides.
        return methods.length == 0 ? null : methods[0];
    }

    public Method getGetter(Field field) {
        return getGetter(field.getName(), field.getType());
    }

    /**
     * 获取set方法<br>
     * 支持的匹配方式如下：<br>
     *
     * <pre>
     *      【set】 setXxx
     *      【同名】 xxx
     * </pre>
     *
     * @param fieldName
     * @param fieldType
     * @return
     */
    public Method[] getSetters(String fieldName, Class<?> fieldType) {
        // Only public methods returning void with one parameter of fieldType match, so a setter
        // that returns its own object is not found; the pattern is (setN|fieldName), with N formed
        // as in getGetters.
        return Cls.findMethods(target,
                Cls.methodFilter().isPublic(true).returnType(void.class).parameterTypes(fieldType)
                        .nameRegex("(set" + Ss.upperCharAt(fieldName, 0) + "|" + fieldName + ")"));
    }

    /**
     * 获取set方法<br>
     * 支持的匹配方式如下：<br>
     *
     * <pre>
     *      【set】 setXxx
     *      【同名】 xxx
     * </pre>
     *
     * @param field
     * @return
     */
    public Method[] getSetters(Field field) {
        return getSetters(field.getName(), field.getType());
    }

    /**
     * 获取第一个满足条件的set方法
     *
     * @param fieldName
     * @param fieldType
     * @return
     */
    public Method getSetter(String fieldName, Class<?> fieldType) {
        Method[] methods = getSetters(fieldName, fieldType);
        // First match in Cls.findMethods order, or null if there is none.
        return methods.length == 0 ? null : methods[0];
    }

    /**
     * 获取第一个满足条件的set方法
     *
     * @param field
     * @return
     */
    public Method getSetter(Field field) {
        return getSetter(field.getName(), field.getType());
    }

    /**
     * 目标类型是否为映射
     *
     * @return
     */
    public boolean isMap() {
        return Cls.isMap(target);
    }

    /**
     * 目标类型是否为Pojo类型
     *
     * @return
     */
    public boolean isPojo() {
        return Cls.isPojo(target);
    }

}
