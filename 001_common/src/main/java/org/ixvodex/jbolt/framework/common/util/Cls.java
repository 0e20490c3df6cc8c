/*
 * Collects static reflection helpers: null-tolerant type tests built mostly on isExtend, and
 * generic type-argument resolution that walks superclasses and interfaces down to a raw class. It
 * also has descriptor and name conversions delegated to ASM's Type, and member finders driven by
 * filter objects. The finders read the filters' private fields directly and walk from the given
 * class up its superclass chain until stopParent. They keep the nearest declarations first, so
 * findField and findMethod return the nearest match. Filters are mutable builders, and each
 * factory call returns a fresh one.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.lang.annotation.Annotation;
import java.lang.invoke.MethodType;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** class utils: type tests, generics, bytecode descriptors, member finders and their filters */
public final class Cls {

    /** types that are never beans, with their subtypes */
    private static final Class<?>[] NOT_POJO_TYPES = { Map.class, Iterable.class, Iterator.class,
            CharSequence.class, Number.class, Date.class, Calendar.class, TemporalAccessor.class };

    // ==================================================
    // type tests, each one false for null

    public static boolean isArray(Class<?> type) {
        return null != type && type.isArray();
    }

    public static boolean isMap(Class<?> type) {
        return isExtend(type, Map.class);
    }

    public static boolean isList(Class<?> type) {
        return isExtend(type, List.class);
    }

    public static boolean isSet(Class<?> type) {
        return isExtend(type, Set.class);
    }

    public static boolean isCollection(Class<?> type) {
        return isExtend(type, Collection.class);
    }

    public static boolean isIterable(Class<?> type) {
        return isExtend(type, Iterable.class);
    }

    public static boolean isIterator(Class<?> type) {
        return isExtend(type, Iterator.class);
    }

    public static boolean isString(Class<?> type) {
        return String.class == type;
    }

    /**
     * a Number, or one of the primitive number types.
     */
    public static boolean isNumber(Class<?> type) {
        // isExtend covers Number and all its subclasses, boxed types included. Neither char nor
        // Character counts as a number.
        return isExtend(type, Number.class) || byte.class == type || short.class == type || int.class == type
                || long.class == type || float.class == type || double.class == type;
    }

    public static boolean isBoolean(Class<?> type) {
        return Boolean.class == type || boolean.class == type;
    }

    public static boolean isInt(Class<?> type) {
        return Integer.class == type || int.class == type;
    }

    public static boolean isLong(Class<?> type) {
        return Long.class == type || long.class == type;
    }

    public static boolean isPrimitive(Class<?> type) {
        // void.class passes too, since Class.isPrimitive reports it as primitive.
        return null != type && type.isPrimitive();
    }

    public static boolean isInterface(Class<?> type) {
        return null != type && type.isInterface();
    }

    /**
     * any enum class, including the class of a constant with a body.
     */
    public static boolean isEnum(Class<?> type) {
        return isExtend(type, Enum.class);
    }

    public static boolean isVoid(Class<?> type) {
        return void.class == type || Void.class == type;
    }

    /**
     * a java.util.Date or one of its subclasses.
     */
    public static boolean isDateTimeLike(Class<?> type) {
        // Only Date and its subclasses count; java.time types and Calendar do not.
        return isExtend(type, Date.class);
    }

    /**
     * a user bean: a concrete class that is neither a JDK type nor a value, container or array
     * type.
     */
    public static boolean isPojo(Class<?> type) {
        // These checks reject types that cannot be instantiated or hold no bean state; for
        // example, an interface, an abstract class or int all return false before the loop.
        if (null == type || type.isPrimitive() || type.isArray() || type.isInterface() || isEnum(type)
                || Modifier.isAbstract(type.getModifiers()) || Object.class == type) {
            return false;
        }
        // Any type assignable to a listed type fails, so a user class that extends HashMap or
        // implements CharSequence is not a pojo.
        for (Class<?> c : NOT_POJO_TYPES) {
            if (c.isAssignableFrom(type)) {
                return false;
            }
        }
        // The name prefixes drop the remaining JDK classes, such as java.lang.Thread, while a
        // class like com.x.User passes.
        return !type.getName().startsWith("java.") && !type.getName().startsWith("javax.");
    }

    /**
     * whether type is parent, a subclass of it or an implementation of it.
     */
    public static boolean isExtend(Class<?> type, Class<?> parent) {
        return null != type && null != parent && parent.isAssignableFrom(type);
    }

    /**
     * one parameter and a name "set" + something, whatever it returns.
     */
    public static boolean isSetterLike(Method m) {
        // The length check rejects a method named just "set"; for example, setName(String)
        // qualifies but set(String) does not.
        return m.getParameterCount() == 1 && m.getName().length() > 3 && m.getName().startsWith("set");
    }

    /**
     * no parameter, a return value and a name "get" + something, or "is" + something for a
     * boolean.
     */
    public static boolean isGetter(Method m) {
        // Any parameter, or a void or Void return, disqualifies the method. For example, getName()
        // returning String passes, and isActive() returning boolean or Boolean passes, but
        // isActive() returning String fails.
        if (m.getParameterCount() != 0 || isVoid(m.getReturnType())) {
            return false;
        }
        String name = m.getName();
        return (name.length() > 3 && name.startsWith("get"))
                || (name.length() > 2 && name.startsWith("is") && isBoolean(m.getReturnType()));
    }

    // ==================================================
    // generics and construction

    /**
     * raw class of the index-th type argument of the field's generic type, or null.
     */
    public static Class<?> getGenericType(Field field, int index) {
        // For a field of type Map<String, List<Integer>>, index 1 gives List.class, the raw class
        // of that argument.
        return getTypeArgument(field.getGenericType(), index);
    }

    /**
     * raw class of the index-th type argument given to the nearest parameterized superclass, else
     * to the first parameterized interface of type; null when it can't be resolved.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getTypeParam(Class<?> type, int index) {
        // Stops at the first parameterized superclass declaration even if index is out of its
        // range; in that case null is returned without trying the interfaces. For example, class A
        // extends Base<String, Long> gives Long.class for index 1.
        for (Class<?> c = type; null != c && Object.class != c; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof ParameterizedType) {
                return (Class<T>) getTypeArgument(c.getGenericSuperclass(), index);
            }
        }
        if (null != type) {
            // Only reached when no superclass in the chain is parameterized, and only the
            // interfaces declared directly on type are checked.
            for (Type t : type.getGenericInterfaces()) {
                if (t instanceof ParameterizedType) {
                    return (Class<T>) getTypeArgument(t, index);
                }
            }
        }
        return null;
    }

    private static Class<?> getTypeArgument(Type type, int index) {
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        // A negative or too large index gives null rather than an exception.
        return index < 0 || index >= args.length ? null : getRawClass(args[index]);
    }

    private static Class<?> getRawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return getRawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof WildcardType) {
            // A wildcard resolves to its first upper bound, so "? extends Number" gives Number and
            // a bare "?" gives Object. A type variable or a generic array type falls through to
            // null.
            return getRawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        return null;
    }

    /**
     * one placeholder argument per constructor parameter: the zero value of a primitive, null
     * otherwise.
     */
    public static Object[] getInitConstructorParameters(Constructor<?> c) {
        // The arguments line up by position with the parameter types; for example, (int, String,
        // boolean) yields [0, null, false].
        Class<?>[] types = c.getParameterTypes();
        Object[] rs = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (boolean.class == t) {
                rs[i] = false;
            } else if (byte.class == t) {
                rs[i] = (byte) 0;
            } else if (char.class == t) {
                rs[i] = (char) 0;
            } else if (short.class == t) {
                rs[i] = (short) 0;
            } else if (int.class == t) {
                rs[i] = 0;
            } else if (long.class == t) {
                rs[i] = 0L;
            } else if (float.class == t) {
                rs[i] = 0f;
            } else if (double.class == t) {
                rs[i] = 0d;
            }
        }
        return rs;
    }

    // ==================================================
    // bytecode names and descriptors

    /**
     * "a.b.C" to "a/b/C".
     */
    public static String getInternalName(String className) {
        return className.replace('.', '/');
    }

    public static String getInternalName(Class<?> type) {
        // ASM gives "java/lang/String" for String.class and "[I" for int[].
        return org.objectweb.asm.Type.getInternalName(type);
    }

    /**
     * int to "I", String to "Ljava/lang/String;".
     */
    public static String getTypeDescriptor(Class<?> type) {
        return org.objectweb.asm.Type.getDescriptor(type);
    }

    public static String getConstructorDescriptor(Constructor<?> c) {
        return org.objectweb.asm.Type.getConstructorDescriptor(c);
    }

    public static String getMethodDescriptor(Method m) {
        return org.objectweb.asm.Type.getMethodDescriptor(m);
    }

    public static String getFieldDescriptor(Field f) {
        return getTypeDescriptor(f.getType());
    }

    public static String getExecutableDescriptor(Executable e) {
        // Any Executable that is not a Method is cast to Constructor.
        return e instanceof Method ? getMethodDescriptor((Method) e) : getConstructorDescriptor((Constructor<?>) e);
    }

    /**
     * "Lcom/x/Ann;" to "com.x.Ann".
     */
    public static String getTypeName(String descriptor) {
        // Also accepts array and primitive descriptors; for example, "[I" gives "int[]".
        return org.objectweb.asm.Type.getType(descriptor).getClassName();
    }

    /**
     * "com/x/Foo$Bar" to "com.x.Foo$Bar".
     */
    public static String getClassName(String internalName) {
        return org.objectweb.asm.Type.getObjectType(internalName).getClassName();
    }

    // ==================================================
    // finders: fields and methods of type and its superclasses up to the filter's stopParent
    // (excluded), nearest class first; constructors of type only. A null filter matches all.

    public static Field[] findFields(Class<?> type, FieldFilter filter) {
        FieldFilter f = null == filter ? fieldFilter() : filter;
        List<Field> rs = new ArrayList<>();
        Set<String> names = new HashSet<>();
        // A stopParent that is null or not in the chain lets the search run through Object.
        for (Class<?> c = type; null != c && c != f.stopParent; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // With distinct on, names.add returns false for a name already taken by a nearer
                // class, so a shadowed superclass field is skipped. The add only runs for fields
                // that matched, so a non-matching nearer field does not hide a matching farther
                // one.
                if (f.match(field) && (!f.distinct || names.add(field.getName()))) {
                    rs.add(field);
                }
            }
        }
        // A fresh array on each call; an empty result is a zero-length array, never null.
        return rs.toArray(new Field[0]);
    }

    public static Field findField(Class<?> type, FieldFilter filter) {
        Field[] fields = findFields(type, filter);
        // The first element comes from the nearest class that has a match.
        return fields.length == 0 ? null : fields[0];
    }

    public static Method[] findMethods(Class<?> type, MethodFilter filter) {
        MethodFilter f = null == filter ? methodFilter() : filter;
        List<Method> rs = new ArrayList<>();
        for (Class<?> c = type; null != c && c != f.stopParent; c = c.getSuperclass()) {
            // declared true keeps only type's own methods, false skips them and keeps only
            // superclass methods, and null keeps both.
            if (null != f.declared && f.declared != (c == type)) {
                continue;
            }
            // There is no name deduplication here, so an overriding method and the method it
            // overrides both appear, nearest first.
            for (Method method : c.getDeclaredMethods()) {
                if (f.match(method)) {
                    rs.add(method);
                }
            }
        }
        return rs.toArray(new Method[0]);
    }

    public static Method findMethod(Class<?> type, MethodFilter filter) {
        // Returns the nearest class's first match in getDeclaredMethods order, which the JDK
        // leaves unspecified.
        Method[] methods = findMethods(type, filter);
        return methods.length == 0 ? null : methods[0];
    }

    public static Constructor<?>[] findConstructors(Class<?> type, ConstructorFilter filter) {
        ConstructorFilter f = null == filter ? constructorFilter() : filter;
        List<Constructor<?>> rs = new ArrayList<>();
        // A null type yields an empty array, as the field and method loops also do.
        if (null != type) {
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                // The loose parameter match filters here; for example, a filter of (Integer)
                // accepts a constructor that takes int, Number or Object.
                if (!c.isSynthetic() && matchPublic(f.isPublic, c) && matchTypes(f.parameterTypes, c.getParameterTypes(), false)) {
                    rs.add(c);
                }
            }
        }
        // where overloads compete, the exact match comes first
        rs.sort(Comparator.comparing(c -> !matchTypes(f.parameterTypes, c.getParameterTypes(), true)));
        // The sort above uses a key that is false for exact matches, and false sorts before true.
        // List.sort is stable, so constructors with equal keys keep the order
        // getDeclaredConstructors gave.
        return rs.toArray(new Constructor<?>[0]);
    }

    public static Constructor<?> findConstructor(Class<?> type, ConstructorFilter filter) {
        Constructor<?>[] constructors = findConstructors(type, filter);
        // The exact parameter match wins whenever one exists, because of the sort in
        // findConstructors.
        return constructors.length == 0 ? null : constructors[0];
    }

    private static boolean matchPublic(Boolean isPublic, Member m) {
        // Comparing the Boolean with a boolean unboxes it, so once isPublic is non-null this is a
        // plain boolean test.
        return null == isPublic || isPublic == Modifier.isPublic(m.getModifiers());
    }

    private static boolean matchStatic(Boolean isStatic, Member m) {
        return null == isStatic || isStatic == Modifier.isStatic(m.getModifiers());
    }

    private static boolean matchName(String nameRegex, Member m) {
        // String.matches needs the whole name to match; for example, regex "get.*" matches
        // getName, but "Name" does not.
        return null == nameRegex || m.getName().matches(nameRegex);
    }

    private static boolean matchAnnotations(Class<? extends Annotation>[] annotations, AnnotatedElement e) {
        if (null != annotations) {
            for (Class<? extends Annotation> a : annotations) {
                // Null entries in the array are ignored, and an empty or null array matches every
                // element.
                if (null != a && !e.isAnnotationPresent(a)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * null means any types; otherwise the same count, each one equal unless null; unless exact, a
     * parameter that accepts the given type matches too (int and Integer, a superclass its subclass).
     */
    private static boolean matchTypes(Class<?>[] expected, Class<?>[] actual, boolean exact) {
        if (null == expected) {
            return true;
        }
        if (expected.length != actual.length) {
            return false;
        }
        for (int i = 0; i < expected.length; i++) {
            // MethodType.wrap turns a primitive into its box so int and Integer compare through
            // their wrappers. For example, expected int against actual long fails because Long is
            // not assignable from Integer, while expected Integer against actual Object passes.
            if (null != expected[i] && expected[i] != actual[i] && (exact || !MethodType.methodType(actual[i])
                    .wrap().returnType().isAssignableFrom(MethodType.methodType(expected[i]).wrap().returnType()))) {
                return false;
            }
        }
        return true;
    }

    // ==================================================
    // filters

    public static FieldFilter fieldFilter() {
        return new FieldFilter();
    }

    public static MethodFilter methodFilter() {
        return new MethodFilter();
    }

    public static ConstructorFilter constructorFilter() {
        return new ConstructorFilter();
    }

    public static ClassFilter classFilter() {
        return new ClassFilter();
    }

    /** field conditions; an unset condition matches any field */
    public static class FieldFilter {
        private String nameRegex;
        private Boolean isStatic;
        private Class<?>[] types;
        private Class<? extends Annotation>[] annotations;
        private boolean distinct;
        private Class<?> stopParent;

        /** the whole field name matches regex */
        public FieldFilter nameRegex(String regex) {
            this.nameRegex = regex;
            return this;
        }

        /**
         * A Boolean, so null leaves staticness unchecked.
         */
        public FieldFilter isStatic(Boolean b) {
            this.isStatic = b;
            return this;
        }

        /** the field type is one of types; null types mean any */
        public FieldFilter types(Class<?>... types) {
            this.types = types;
            return this;
        }

        /** the field carries all of the annotations */
        @SafeVarargs
        public final FieldFilter setAnnotations(Class<? extends Annotation>... anns) {
            this.annotations = anns;
            return this;
        }

        /** skip a field whose name was found in a nearer class */
        public FieldFilter distinct(boolean b) {
            this.distinct = b;
            return this;
        }

        /** the first superclass not searched */
        public FieldFilter stopParent(Class<?> c) {
            this.stopParent = c;
            return this;
        }

        private boolean match(Field field) {
            // Synthetic fields are never returned, whatever the conditions.
            return !field.isSynthetic() && matchName(nameRegex, field) && matchStatic(isStatic, field)
                    && matchType(field.getType()) && matchAnnotations(annotations, field);
        }

        private boolean matchType(Class<?> type) {
            if (null == types) {
                return true;
            }
            // any stays true only if every element is null. So an all-null array, and also an
            // empty array, matches every field, while [String, null] matches only a String field.
            boolean any = true;
            for (Class<?> t : types) {
                if (t == type) {
                    return true;
                }
                any &= null == t;
            }
            return any;
        }
    }

    /** method conditions; an unset condition matches any method */
    public static class MethodFilter {
        private String nameRegex;
        private Boolean isStatic;
        private Boolean isPublic;
        /**
         * Tri-state: null puts no restriction on where a method is declared.
         */
        private Boolean declared;
        private Class<?> returnType;
        /**
         * Compared exactly in match, boxing included, so int and Integer differ.
         */
        private Class<?>[] parameterTypes;
        private Class<? extends Annotation>[] annotations;
        private Class<?> stopParent;

        /** the whole method name matches regex */
        public MethodFilter nameRegex(String regex) {
            this.nameRegex = regex;
            return this;
        }

        public MethodFilter isStatic(Boolean b) {
            this.isStatic = b;
            return this;
        }

        public MethodFilter isPublic(Boolean b) {
            this.isPublic = b;
            return this;
        }

        /** true: only the methods declared by the searched class itself */
        public MethodFilter isDeclared(Boolean b) {
            this.declared = b;
            return this;
        }

        /** exactly this return type; null means any */
        public MethodFilter returnType(Class<?> c) {
            this.returnType = c;
            return this;
        }

        /** null means any; an empty array means no parameter; a null element any type there */
        public MethodFilter parameterTypes(Class<?>... types) {
            this.parameterTypes = types;
            return this;
        }

        /** the method carries all of the annotations */
        @SafeVarargs
        public final MethodFilter annotations(Class<? extends Annotation>... anns) {
            this.annotations = anns;
            return this;
        }

        /** the first superclass not searched */
        public MethodFilter stopParent(Class<?> c) {
            this.stopParent = c;
            return this;
        }

        private boolean match(Method method) {
            // Bridge and synthetic methods are dropped, so a generic override shows only once. The
            // return type and parameter types must match exactly here, unlike for constructors, so
            // a filter of (int) does not find m(Integer) and a String return type does not find a
            // method returning Object.
            return !method.isSynthetic() && !method.isBridge() && matchName(nameRegex, method)
                    && matchStatic(isStatic, method) && matchPublic(isPublic, method)
                    && (null == returnType || returnType == method.getReturnType())
                    && matchTypes(parameterTypes, method.getParameterTypes(), true) && matchAnnotations(annotations, method);
        }
    }

    /** constructor conditions, on the constructors declared by the class itself */
    public static class ConstructorFilter {
        /**
         * null leaves visibility unchecked, and false finds only non-public constructors.
         */
        private Boolean isPublic;
        private Class<?>[] parameterTypes;

        /** null means any; an empty array means the no-argument constructor */
        public ConstructorFilter parameterTypes(Class<?>... types) {
            // findConstructors uses this loosely to filter and exactly to order the results.
            this.parameterTypes = types;
            return this;
        }

        public ConstructorFilter isPublic(Boolean b) {
            this.isPublic = b;
            return this;
        }

        /** constructors are always the declared ones */
        public ConstructorFilter declared(Boolean b) {
            return this;
        }

        /** constructors are not inherited, so there is no parent to stop at */
        public ConstructorFilter stopParent(Class<?> c) {
            return this;
        }
    }

    /** class conditions, read by ClassFinder; an unset condition matches any class */
    public static class ClassFilter {

        /** matches every class */
        public static final ClassFilter DEFAULT_FILTER = new ClassFilter();

        private String nameRegex;
        private Boolean isPublic;
        private Boolean isAbstract;
        private Boolean isStatic;
        private Boolean isFinal;
        private Boolean isStrict;
        private Class<?> extend;
        private Class<?>[] implement;
        private Class<? extends Annotation>[] annotations;

        /** the whole class name matches regex */
        public ClassFilter nameRegex(String regex) {
            this.nameRegex = regex;
            return this;
        }

        public ClassFilter isPublic(Boolean b) {
            this.isPublic = b;
            return this;
        }

        public ClassFilter isAbstract(Boolean b) {
            this.isAbstract = b;
            return this;
        }

        public ClassFilter isStatic(Boolean b) {
            this.isStatic = b;
            return this;
        }

        public ClassFilter isFinal(Boolean b) {
            this.isFinal = b;
            return this;
        }

        public ClassFilter isStrict(Boolean b) {
            this.isStrict = b;
            return this;
        }

        /** the direct superclass */
        public ClassFilter extend(Class<?> c) {
            this.extend = c;
            return this;
        }

        public ClassFilter implement(Class<?>... interfaces) {
            this.implement = interfaces;
            return this;
        }

        @SafeVarargs
        public final ClassFilter annotations(Class<? extends Annotation>... anns) {
            this.annotations = anns;
            return this;
        }

        /** whether the class-file access flags fit the isPublic condition */
        public boolean matchAccessible(int accessFlags) {
            // Modifier.PUBLIC is the same bit as the class-file public flag 0x0001, so raw flags
            // can be tested directly; for example, flags 0x0001 with isPublic true give true.
            return null == isPublic || isPublic == ((accessFlags & Modifier.PUBLIC) != 0);
        }

        /**
         * These getters hand back the raw condition, null when unset, for the reading side to
         * interpret.
         */
        public Boolean isAbstract() {
            return isAbstract;
        }

        public Boolean isStatic() {
            return isStatic;
        }

        public Boolean isFinal() {
            return isFinal;
        }

        public Boolean isStrict() {
            return isStrict;
        }

        public String nameRegex() {
            return nameRegex;
        }

        public Class<?> extend() {
            return extend;
        }

        public Class<?>[] implement() {
            return implement;
        }

        public Class<? extends Annotation>[] annotations() {
            return annotations;
        }
    }

}
