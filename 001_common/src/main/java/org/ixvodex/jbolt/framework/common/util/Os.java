package org.ixvodex.jbolt.framework.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Castor;
import org.ixvodex.jbolt.framework.common.reflect.Mirror;
import org.ixvodex.jbolt.framework.common.reflect.fast.FastField;
import org.ixvodex.jbolt.framework.common.reflect.fast.Faster;

/**
 * 基础操作util
 */
public final class Os {
    /**
     * EMPTY_BYTE_ARRAY
     */
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    /**
     * EMPTY_CLASS_ARRAY
     */
    public static final Class<?>[] EMPTY_CLASS_ARRAY = new Class<?>[0];
    /**
     * EMPTY_STRING_ARRAY
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * EMPTY_INTEGER_ARRAY
     */
    public static final int[] EMPTY_INTEGER_ARRAY = new int[0];


    /**
     * EMPTY_STRING
     */
    public static final String EMPTY_STRING = "";
    /**
     * EMPTY_STRING_LIST
     */
    public static final List<String> EMPTY_STRING_LIST = Collections.unmodifiableList(new ArrayList<>());


    /**
     * 判断对象obj1和obj2是否相等
     *
     * @param obj1 Object
     * @param obj2 Object
     * @return boolean
     */
    public static boolean equals(Object obj1, Object obj2) {
        // Two nulls are equal, and a null never equals a non-null. Otherwise the first object's
        // equals decides.
        return isAllNull(obj1, obj2) || (isNotAnyNull(obj1, obj2) && obj1.equals(obj2));
    }


    /**
     * 判断对象obj1和obj2是否不相等
     *
     * @param obj1 Object
     * @param obj2 Object
     * @return boolean
     */
    public static boolean notEquals(Object obj1, Object obj2) {
        return !equals(obj1, obj2);
    }

    /**
     * Notnull get not null value
     *
     * @param <T>     the type parameter
     * @param objects the objects
     * @return the t
     * @throws Throw the throw
     */
    @SafeVarargs
    public static <T> T nvl(T... objects) {
        // Returns the first non-null argument. It throws instead of returning null when the array
        // itself is null, empty, or holds only nulls.
        if (null == objects) {
            throw JBolt.makeThrow("All objects are null.");
        }
        for (T obj : objects) {
            if (null != obj) {
                return obj;
            }
        }
        throw JBolt.makeThrow("All objects are null.");
    }


    /**
     * To string equal s boolean
     *
     * @param obj1 the obj 1
     * @param obj2 the obj 2
     * @return the boolean
     */
    public static boolean toStringEquals(Object obj1, Object obj2) {
        // Compares string forms, so Integer 1 and "1" are equal. Two nulls are equal; one null
        // against a non-null is not.
        return isAllNull(obj1, obj2) || (isNotAnyNull(obj1, obj2) && obj1.toString().equals(obj2.toString()));
    }


    /**
     * To string not equal s boolean
     *
     * @param obj1 the obj 1
     * @param obj2 the obj 2
     * @return the boolean
     */
    public static boolean toStringNotEquals(Object obj1, Object obj2) {
        return !toStringEquals(obj1, obj2);
    }


    /**
     * Is not any null boolean
     *
     * @param objs the objs
     * @return the boolean
     */
    public static boolean isNotAnyNull(Object... objs) {
        return !isAnyNull(objs);
    }

    /**
     * 判断objs中对象是否全部为null
     *
     * @param objs Object[]
     * @return boolean
     */
    public static boolean isAllNull(Object... objs) {
        // A null or empty array counts as all null.
        if (isNull(objs)) {
            return true;
        }
        for (Object obj : objs) {
            if (isNotNull(obj)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Is not all null boolean
     *
     * @param objs the objs
     * @return the boolean
     */
    public static boolean isNotAllNull(Object... objs) {
        return !isAllNull(objs);
    }


    /**
     * 判断对象obj是否为空
     * <ul>
     * 空值的判定标准包括:
     * <li>null</li>
     * <li>空字符串</li>
     * <li>空集合</li>
     * <li>空数组</li>
     * <li>0值的数字(0.0=0.00)</li>
     * </ul>
     *
     * @param obj Object
     * @return boolean
     */
    public static boolean isEmpty(Object obj) {
        // Null, zero-length text, zero numbers, exhausted iterators, iterables without elements,
        // empty maps and zero-length arrays are empty; any other object is not. Numbers are
        // compared through doubleValue, so 0, 0L, 0.0f and -0.0 are empty while NaN is not.
        if (null == obj) {
            return true;
        }
        // 获取对象的类型
        Class<?> cls = obj.getClass();
        // 字符串为空
        if (Cls.isString(cls)) {
            return ((CharSequence) obj).length() == 0;
        }
        // 数字为0
        if (Cls.isNumber(cls)) {
            return ((Number) obj).doubleValue() == 0;
        }
        // 迭代类型
        if (Cls.isIterator(cls)) {
            return !((Iterator<?>) obj).hasNext();
        }
        if (Cls.isIterable(cls)) {
            return !(((Iterable<?>) obj).iterator().hasNext());
        }
        if (Cls.isMap(cls)) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (Cls.isArray(cls)) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    /**
     * Is not empty boolean
     *
     * @param obj the obj
     * @return the boolean
     */
    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }


    /**
     * Is empty char sequence
     *
     * @param str the str
     * @return the boolean
     */
    public static boolean isEmpty(CharSequence str) {
        return Ss.isEmpty(str);
    }


    /**
     * Is not empty char sequence
     *
     * @param str the str
     * @return the boolean
     */
    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }


    /**
     * Is empty number
     *
     * @param numObj the num obj
     * @return the boolean
     */
    public static boolean isEmpty(Number numObj) {
        return null == numObj || numObj.doubleValue() == 0;
    }


    /**
     * Is not empty number
     *
     * @param numObj the num obj
     * @return the boolean
     */
    public static boolean isNotEmpty(Number numObj) {
        return !isEmpty(numObj);
    }


    /**
     * Is empty int
     *
     * @param numVal the num val
     * @return the boolean
     */
    public static boolean isEmpty(int numVal) {
        return numVal == 0;
    }


    /**
     * Is not empty int
     *
     * @param numVal the num val
     * @return the boolean
     */
    public static boolean isNotEmpty(int numVal) {
        return !isEmpty(numVal);
    }

    /**
     * Is empty short
     *
     * @param numVal the num val
     * @return the boolean
     */
    public static boolean isEmpty(short numVal) {
        return numVal == 0;
    }


    /**
     * Is not empty short
     *
     * @param numVal the num val
     * @return the boolean
     */
    public static boolean isNotEmpty(short numVal) {
        return !isEmpty(numVal);
    }


    /**
     * Is empty long
     *
     * @param numVal the num val
     * @return the boolean
     */
    public static boolean isEmpty(long numVal) {
        return numVal == 0;
    }


    /**
     * Is not empty long
     *
     * @param numVal the num val
     * @return the boolean
     */
    public static boolean isNotEmpty(long numVal) {
        return !isEmpty(numVal);
    }


    /**
     * Is empty float
     *
     * @param numVal the num val
     * @return the boolean
     */
    public static boolean isEmpty(float numVal) {
        return numVal == 0;
    }


    /**
     * Is not empty float
     *
     * @param numVal the num val
     * @return the boolean
     */
    public static boolean isNotEmpty(float numVal) {
        return !isEmpty(numVal);
    }


    /**
     * Is empty double
     *
     * @param numVal the num val
     * @return the boolean
     */
    public static boolean isEmpty(double numVal) {
        return numVal == 0;
    }


    /**
     * Is not empty double
     *
     * @param numVal the num val
     * @return the boolean
     */
    public static boolean isNotEmpty(double numVal) {
        return !isEmpty(numVal);
    }


    /**
     * 判断对象是否都为空，都为空返回true
     * <ul>
     * <li>null == true</li>
     * <li>"" == true</li>
     * </ul>
     *
     * @param objs 不能为null
     * @return boolean
     */
    public static boolean isAllEmpty(Object... objs) {
        // Elements are typed Object, so the Object overload is used even for a String or an
        // Integer. With no arguments this and isAllNotEmpty return true, while isAnyEmpty and
        // isAnyNotEmpty return false.
        JBolt.requireNotNull(objs, "objs");
        for (Object obj : objs) {
            if (isNotEmpty(obj)) {
                return false;
            }
        }
        return true;
    }


    /**
     * 判断对象是否都不为空，都不为空返回true
     *
     * @param objs 不能为null
     * @return boolean
     */
    public static boolean isAllNotEmpty(Object... objs) {
        JBolt.requireNotNull(objs, "objs");
        for (Object obj : objs) {
            if (isEmpty(obj)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断对象是否有一个为空
     *
     * @param objs 不能为null
     * @return boolean
     */
    public static boolean isAnyEmpty(Object... objs) {
        JBolt.requireNotNull(objs, "objs");
        for (Object obj : objs) {
            if (isEmpty(obj)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Is any not empty boolean
     *
     * @param objs the objs
     * @return the boolean
     */
    public static boolean isAnyNotEmpty(Object... objs) {
        JBolt.requireNotNull(objs, "objs");
        for (Object obj : objs) {
            if (isNotEmpty(obj)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Gets length *
     *
     * <pre>
     *     Is null return 0
     *     Is charseq return length
     *     Is collection return size
     *     Is map return size
     *     Is array return length
     * </pre>
     *
     * @param obj the obj
     * @return the length
     */
    public static int getLength(Object obj) {
        // Unknown types count as 0, the same as null, so a result of 0 does not prove the object
        // is empty.
        if (null == obj) {
            return 0;
        }
        Class<?> cls = obj.getClass();
        if (Cls.isString(cls)) {
            return ((CharSequence) obj).length();
        }
        if (Cls.isCollection(cls)) {
            return ((Collection<?>) obj).size();
        }
        if (Cls.isSet(cls)) {
            return ((Set<?>) obj).size();
        }
        if (Cls.isMap(cls)) {
            return ((Map<?, ?>) obj).size();
        }
        if (Cls.isArray(cls)) {
            return Array.getLength(obj);
        }
        return 0;
    }


    /**
     * To string *
     * Trans to string
     *
     * @param obj the obj
     * @return the string
     */
    public static String toString(Object obj) {
        return Castor.me(obj).toString();
    }


    /**
     * To string *
     * To string with format
     *
     * @param obj    the obj
     * @param format the format
     * @return the string
     */
    public static String toString(Object obj, String format) {
        return Castor.me(obj).toString(format);
    }


    /**
     * To string *
     * To string with default value
     *
     * @param obj      the obj
     * @param format   the format
     * @param defValue the def value
     * @return the string
     */
    public static String toString(Object obj, String format, String defValue) {
        return Ss.nvl(toString(obj, format), defValue);
    }


    /**
     * To integer *
     * Trans to int
     *
     * @param obj the obj
     * @return the integer
     */
    public static Integer toInteger(Object obj) {
        return Castor.me(obj).toInt();
    }


    /**
     * To integer *
     * To int with default value
     *
     * @param obj      the obj
     * @param defValue the def value
     * @return the integer
     */
    public static Integer toInteger(Object obj, Integer defValue) {
        // The default is used only when conversion gives null. If the default is null too, nvl
        // throws; the other to-type methods with a default behave the same way.
        return nvl(toInteger(obj), defValue);
    }


    /**
     * To short *
     * Trans to short
     *
     * @param obj the obj
     * @return the short
     */
    public static Short toShort(Object obj) {
        return Castor.me(obj).toShort();
    }


    /**
     * To short *
     * To short with default value
     *
     * @param obj      the obj
     * @param defValue the def value
     * @return the short
     */
    public static Short toShort(Object obj, Short defValue) {
        return nvl(toShort(obj), defValue);
    }


    /**
     * To long *
     * Trans to long
     *
     * @param obj the obj
     * @return the long
     */
    public static Long toLong(Object obj) {
        return Castor.me(obj).toLong();
    }


    /**
     * To long *
     * To long with default value
     *
     * @param obj      the obj
     * @param defValue the def value
     * @return the long
     */
    public static Long toLong(Object obj, Long defValue) {
        return nvl(toLong(obj), defValue);
    }


    /**
     * To float *
     * Trans to float
     *
     * @param obj the obj
     * @return the float
     */
    public static Float toFloat(Object obj) {
        return Castor.me(obj).toFloat();
    }


    /**
     * To float *
     * To float with default value
     *
     * @param obj      the obj
     * @param defValue the def value
     * @return the float
     */
    public static Float toFloat(Object obj, Float defValue) {
        return nvl(toFloat(obj), defValue);
    }


    /**
     * To double *
     * Trans to double
     *
     * @param obj the obj
     * @return the double
     */
    public static Double toDouble(Object obj) {
        return Castor.me(obj).toDouble();
    }


    /**
     * To double *
     * To double with default value
     *
     * @param obj      the obj
     * @param defValue the def value
     * @return the double
     */
    public static Double toDouble(Object obj, Double defValue) {
        return nvl(toDouble(obj), defValue);
    }


    /**
     * To boolean *
     * Trans to boolean
     *
     * @param obj the obj
     * @return the boolean
     */
    public static Boolean toBoolean(Object obj) {
        return Castor.me(obj).toBoolean();
    }


    /**
     * To boolean *
     * To boolean with default value
     *
     * @param obj      the obj
     * @param defValue the def value
     * @return the boolean
     */
    public static Boolean toBoolean(Object obj, Boolean defValue) {
        return nvl(toBoolean(obj), defValue);
    }


    /**
     * 判断对象是否是true值
     * <ul>
     * <li>obj==null 返回false</li>
     * <li>obj is boolean 返回 obj</li>
     * <li>obj is string 只要不是 "" 0 false(忽略大小写)都是true</li>
     * <li>obj is number 只要不是 0 0.0的值都是true</li>
     * <li>obj is collection 元素大于0是true</li>
     * <li>obj is map 元素大于0是true</li>
     * <li>obj is array 长度大于0是true</li>
     * <li>默认true</li>
     * </ul>
     * Like true,
     *
     * @param obj the obj
     * @return the boolean
     */
    public static boolean likeTrue(Object obj) {
        // Only "", "0" and "false" in any case make a string false; " ", "no" and "off" are true.
        // Zero numbers and empty collections, maps and arrays are false, and any other non-null
        // object is true.
        if (isNull(obj)) {
            return false;
        }
        if (isBoolean(obj)) {
            return JBolt.cast(obj);
        }
        if (isString(obj) && (Ss.isEmpty((String) obj) || "0".equals(obj) || "false".equalsIgnoreCase((String) obj))) {
            return false;
        }
        if (isNumber(obj) && ((Number) obj).doubleValue() == 0) {
            return false;
        }
        if (isCollection(obj) && ((Collection<?>) obj).isEmpty()) {
            return false;
        }
        if (isMap(obj) && ((Map<?, ?>) obj).isEmpty()) {
            return false;
        }
        if (isArray(obj) && Array.getLength(obj) == 0) {
            return false;
        }
        return true;
    }


    /**
     * Like false, for example "false" "FALSE" "0" ""
     *
     * @param obj the obj
     * @return the boolean
     */
    public static boolean likeFalse(Object obj) {
        return !likeTrue(obj);
    }


    /**
     * To byte *
     * Trans to byte
     *
     * @param obj the obj
     * @return the byte
     */
    public static Byte toByte(Object obj) {
        return Castor.me(obj).toByte();
    }


    /**
     * To byte *
     * To byte with default value
     *
     * @param obj      the obj
     * @param defValue the def value
     * @return the byte
     */
    public static Byte toByte(Object obj, Byte defValue) {
        return nvl(toByte(obj), defValue);
    }


    /**
     * To character *
     * Trans to char
     *
     * @param obj the obj
     * @return the character
     */
    public static Character toCharacter(Object obj) {
        return Castor.me(obj).toChar();
    }


    /**
     * To character *
     * To char with default value
     *
     * @param obj      the obj
     * @param defValue the def value
     * @return the character
     */
    public static Character toCharacter(Object obj, Character defValue) {
        return nvl(toCharacter(obj), defValue);
    }


    /**
     * To date *
     * Trans to date *
     *
     * @param obj the obj
     * @return the date
     */
    public static Date toDate(Object obj) {
        // Only Date, String and Long are accepted. An Integer, or null, throws.
        if (obj instanceof Date) {
            return JBolt.cast(obj);
        } else if (obj instanceof String) {
            return Ts.date(toString(obj));
        } else if (obj instanceof Long) {
            return Ts.date((Long) obj);
        } else {
            throw JBolt.makeThrow("Convert to date failed.");
        }
    }


    /**
     * Is null
     *
     * @param obj the obj
     * @return the boolean
     */
    public static boolean isNull(Object obj) {
        return null == obj;
    }


    /**
     * Is not null
     *
     * @param obj the obj
     * @return the boolean
     */
    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }


    /**
     * Is map
     *
     * @param obj the obj
     * @return the boolean
     */
    public static boolean isMap(Object obj) {
        // A Class argument is tested as that type, so isMap(HashMap.class) is true; any other
        // object is tested by its runtime class. Null always gives false. The other type tests
        // below follow the same rule.
        return null != obj && Cls.isMap(obj instanceof Class ? (Class<?>) obj : obj.getClass());
    }


    /**
     * Is collection
     *
     * @param obj the obj
     * @return the boolean
     */
    public static boolean isCollection(Object obj) {
        return null != obj && Cls.isCollection(obj instanceof Class ? (Class<?>) obj : obj.getClass());
    }


    /**
     * Is list
     *
     * @param obj the obj
     * @return the boolean
     */
    public static boolean isList(Object obj) {
        return null != obj && Cls.isList(obj instanceof Class ? (Class<?>) obj : obj.getClass());
    }


    /**
     * Is array
     *
     * @param obj the obj
     * @return the boolean
     */
    public static boolean isArray(Object obj) {
        return null != obj && Cls.isArray(obj instanceof Class ? (Class<?>) obj : obj.getClass());
    }


    /**
     * Is boolean
     *
     * @param obj the obj
     * @return the boolean
     */
    public static boolean isBoolean(Object obj) {
        return null != obj && Cls.isBoolean(obj instanceof Class ? (Class<?>) obj : obj.getClass());
    }


    /**
     * Is string
     *
     * @param obj the obj
     * @return the boolean
     */
    public static boolean isString(Object obj) {
        return null != obj && Cls.isString(obj instanceof Class ? (Class<?>) obj : obj.getClass());
    }


    /**
     * Is number
     *
     * @param obj the obj
     * @return the boolean
     */
    public static boolean isNumber(Object obj) {
        return null != obj && Cls.isNumber(obj instanceof Class ? (Class<?>) obj : obj.getClass());
    }


    /**
     * Is integer
     *
     * @param obj the obj
     * @return the boolean
     */
    public static boolean isInteger(Object obj) {
        return null != obj && Cls.isInt(obj instanceof Class ? (Class<?>) obj : obj.getClass());
    }


    /**
     * Is long
     *
     * @param obj the obj
     * @return the boolean
     */
    public static boolean isLong(Object obj) {
        return null != obj && Cls.isLong(obj instanceof Class ? (Class<?>) obj : obj.getClass());
    }


    /**
     * 判断objs中对象是否有任意一个为null，如果有一个为null就返回true
     *
     * @param objs Object[]
     * @return boolean
     */
    public static boolean isAnyNull(Object... objs) {
        // 为null
        if (null == objs) {
            // An empty array holds no null, so it gives false, and isNotAnyNull() with no
            // arguments is true.
            return true;
        }
        for (Object obj : objs) {
            if (null == obj) {
                return true;
            }
        }
        return false;
    }

    /**
     * Serialize byte [ ]
     *
     * @param serializable the serializable
     * @return the byte [ ]
     */
    public static byte[] serialize(Serializable serializable) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(serializable);
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            // IOException is rethrown unchecked, and both streams are closed in finally on every
            // path.
            throw JBolt.wrapThrow(e);
        } finally {
            Ios.safeClose(objectOutputStream, byteArrayOutputStream);
        }
    }


    /**
     * Un serialize t
     *
     * @param <T>   the type parameter
     * @param bytes the bytes
     * @return the t
     */
    public static <T extends Serializable> T unSerialize(byte[] bytes) {
        // Every exception while reading, including unreadable bytes or a missing class, returns
        // null. A null result therefore cannot be told apart from a serialized null.
        ObjectInputStream objectInputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(bytes);
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            return JBolt.cast(objectInputStream.readObject());
        } catch (Exception e) {
            return null;
        } finally {
            Ios.safeClose(objectInputStream, byteArrayInputStream);
        }
    }


    /**
     * Extend bean t
     *
     * @param <T>           the type parameter
     * @param target        the target
     * @param src           the src
     * @param deep          the deep
     * @param overwrite     the overwrite
     * @param ignoreNull    the ignore null
     * @param excludeFields the exclude fields
     * @return the t
     */
    @SuppressWarnings("unchecked")
    public static <T> T extendBean(T target, Object src, boolean deep, boolean overwrite, boolean ignoreNull, String... excludeFields) {
        // A null target or source returns the target unchanged.
        if (isAnyNull(target, src)) {
            return target;
        }
        Mirror.me(target);
        Mirror.me(src);


        Class<?> srcClass = src.getClass();
        // Only non-static fields are copied, searching superclasses up to Object.
        Field[] targetFields = Cls.findFields(target.getClass(), Cls.fieldFilter().isStatic(false).stopParent(Object.class));
        // Exclusions are normalised by removing all whitespace and splitting on commas, so one
        // entry may hold several names: "id, name" excludes both "id" and "name". The same
        // exclusions are passed into nested copies, so an excluded name is skipped at every depth.
        List<String> excludes = Cs.asList((null == excludeFields ? new String[]{} : Cs.join(excludeFields, ",").replaceAll("\\s", "").split(",")));
        for (Field targetField : targetFields) {
            if (!excludes.contains(targetField.getName())) {
                // The source field is looked up by the target field's name, so source and target
                // need not share a class.
                Field srcField = Cls.findField(srcClass, Cls.fieldFilter().nameRegex(targetField.getName()).stopParent(Object.class));
                if (null != srcField) {
                    FastField srcInvoker = Faster.fastField(srcField);
                    Object srcValue = srcInvoker.getValue(src);

                    // With ignoreNull, a null source value is skipped and the target keeps its own
                    // value. Without it, null is written over the target.
                    if (ignoreNull && null == srcValue) {
                        continue;
                    }

                    FastField targetInvoker = Faster.fastField(targetField);
                    Object tarValue = targetInvoker.getValue(target);
                    // Without overwrite, only fields whose current target value is null are
                    // filled.
                    if (overwrite || null == tarValue) {
                        try {
                            Object targetValue = null;
                            if (null != srcValue) {
                                if (deep) {
                                    // In deep mode a bean-typed field gets a new instance filled
                                    // recursively. If that throws, Castor converts the source
                                    // value instead.
                                    if (Cls.isPojo(targetField.getType())) {
                                        Mirror<?> mirror = Mirror.me(targetField.getType());
                                        try {
                                            targetValue = mirror.newInstance();
                                            extendBean(targetValue, srcValue, true, overwrite, ignoreNull, excludeFields);
                                        } catch (Throwable ignored) {
                                            targetValue = Castor.me(srcValue).castTo(targetField.getType());
                                        }
                                    } else if (Cls.isList(targetField.getType())) {
                                        // A list field gets a new instance of its declared type
                                        // holding the source list's or array's items, beans
                                        // deep-copied. Any other kind of source leaves the new list
                                        // empty.
                                        Mirror<?> mirror = Mirror.me(targetField.getType());
                                        targetValue = mirror.newInstance();
                                        if (Cls.isList(srcValue.getClass())) {
                                            for (Object item : ((List<?>) srcValue)) {
                                                ((List<Object>) targetValue).add(deepItem(item));
                                            }
                                        } else if (Cls.isArray(srcValue.getClass())) {
                                            int l = Array.getLength(srcValue);
                                            for (int i = 0; i < l; i++) {
                                                ((List<Object>) targetValue).add(deepItem(Array.get(srcValue, i)));
                                            }
                                        }
                                    } else if (Cls.isMap(targetField.getType())) {
                                        // A map field keeps the source keys and deep-copies only
                                        // the bean values.
                                        Mirror<?> mirror = Mirror.me(targetField.getType());
                                        targetValue = mirror.newInstance();
                                        if (Cls.isMap(srcValue.getClass())) {
                                            for (Map.Entry<?, ?> item : ((Map<?, ?>) srcValue).entrySet()) {
                                                ((Map<Object, Object>) targetValue).put(JBolt.cast(item.getKey()), deepItem(item.getValue()));
                                            }
                                        }
                                    } else {
                                        targetValue = Castor.me(srcValue).castTo(targetField.getType());
                                    }
                                } else {
                                    targetValue = Castor.me(srcValue).castTo(targetField.getType());
                                }
                            }
                            // Any exception while building or setting the value is swallowed. That
                            // field keeps its previous value, and copying goes on with the next
                            // field.
                            targetInvoker.setValue(target, targetValue);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        return target;
    }

    // In deep mode only bean items are copied; other values and null pass through.
    private static Object deepItem(Object item) {
        return null != item && Cls.isPojo(item.getClass()) ? copyBean(item, true) : item;
    }


    /**
     * Extend bean t
     *
     * @param <T>           the type parameter
     * @param target        the target
     * @param src           the src
     * @param overwrite     the overwrite
     * @param ignoreNull    the ignore null
     * @param excludeFields the exclude fields
     * @return the t
     */
    public static <T> T extendBean(T target, Object src, boolean overwrite, boolean ignoreNull, String... excludeFields) {
        // Shallow copy: values are converted by Castor but never copied.
        return extendBean(target, src, false, overwrite, ignoreNull, excludeFields);
    }


    /**
     * Extend bean t
     *
     * @param <T>    the type parameter
     * @param target the target
     * @param src    the src
     * @param deep   the deep
     * @return the t
     */
    public static <T> T extendBean(T target, Object src, boolean deep) {
        // This form overwrites existing values and skips null source values.
        return extendBean(target, src, deep, true, true);
    }


    /**
     * Extend bean t
     *
     * @param <T>    the type parameter
     * @param target the target
     * @param src    the src
     * @return the t
     */
    public static <T> T extendBean(T target, Object src) {
        return extendBean(target, src, false);
    }

    /**
     * Copy bean t
     *
     * @param <T>  the type parameter
     * @param src  the src
     * @param deep the deep
     * @return the t
     */
    public static <T> T copyBean(T src, boolean deep) {
        if (isNull(src)) {
            return null;
        }
        // The copy is a new instance of the source's own class, filled with overwrite on and null
        // source values skipped. A null source gives null.
        Mirror<T> mirror = Mirror.me(src);
        T inst = mirror.newInstance();
        extendBean(inst, src, deep);
        return inst;
    }


    /**
     * Copy bean t
     *
     * @param <T>  the type parameter
     * @param bean the bean
     * @return the t
     */
    public static <T> T copyBean(T bean) {
        return copyBean(bean, false);
    }


    /**
     * Eject property *
     *
     * @param obj   the obj
     * @param paths the paths
     * @return the object
     */
    public static Object ejectProperty(Object obj, List<String> paths) {
        // A null object or an empty segment list returns the object itself. The walk stops at the
        // first null it reaches, which then becomes the result.
        if (isNull(obj) || isEmpty(paths)) {
            return obj;
        }
        Object o = obj;
        for (String name : paths) {
            if (null == o) {
                break;
            }
            o = ejectPropertyByPattern(o, name);
        }
        return o;
    }


    /**
     * Eject property *
     *
     * <pre>
     *     Support use regex to get property
     * </pre>
     *
     * @param obj  the obj
     * @param path the path
     * @return the object
     */
    public static Object ejectProperty(Object obj, String path) {
        // A map key equal to the whole path is tried before the path is parsed. A key such as
        // "a.b" is therefore returned directly instead of being split into "a" and "b".
        if (null == obj || isNull(path)) {
            return null;
        }
        if (obj instanceof Map) {
            Map<?, ?> map = JBolt.cast(obj);
            if (((Map<?, ?>) map).containsKey(path)) {
                return map.get(path);
            }
        }
        path = Ss.bvl(path, "/");
        // After Ss.bvl, a path of "/" returns the root object itself.
        if ("/".equals(path)) {
            return obj;
        }
        return ejectProperty(obj, parsePath(path));
    }


    /**
     * Eject property t *
     *
     * @param <T>  the type parameter
     * @param obj  the obj
     * @param path the path
     * @param type the type
     * @return the object
     */
    public static <T> T ejectProperty(Object obj, String path, Class<T> type) {
        if (null == obj || isNull(path)) {
            return null;
        }
        // Unlike the two-argument form, this always parses the path and never tries the whole path
        // as a map key first. The result is then cast by Castor to the requested type.
        Object prop = ejectProperty(obj, parsePath(path));
        return Castor.me(prop).castTo(type);
    }


    /**
     * Inject properties *
     *
     * <pre>
     *     Support both Map/Collection/Array/JavaBean for root object
     *
     *     JavaBean property will use field name
     *     Root object : /object-map/object-collection/0/key
     *     JavaBean property : /java-bean-field-name
     *
     *     Map Collection both support use name variable for set value
     *     for Map set property Group key is like/name/{name}/action
     *     for Collection set property Group key is like/name/{index}/action
     * </pre>
     *
     * @param obj        the obj
     * @param properties the properties
     */
    public static void injectProperties(Object obj, Map<String, Object> properties) {
        // Entries are written in the map's iteration order, so a later entry can overwrite what an
        // earlier one wrote. A null or empty map writes nothing.
        if (isEmpty(properties)) {
            return;
        }
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            injectProperty(obj, entry.getKey(), entry.getValue());
        }
    }


    /**
     * Inject property *
     *
     * <pre>
     *     Support both Map/Collection/Array/JavaBean for root object
     *
     *     JavaBean property will use field name
     *     Root object : /object-map/object-collection/0/key
     *     JavaBean property : /java-bean-field-name
     *
     *     Map Collection both support use name variable for set value
     *     for Map set property Group key is like/name/{name}/action
     *     for Collection set property Group key is like/name/{index}/action
     * </pre>
     *
     * @param obj   the obj
     * @param paths the paths
     * @param value the value
     */
    public static void injectProperty(Object obj, List<String> paths, Object value) {
        // The last segment names the property to write, and the segments before it locate the
        // container that receives it. A null object or an empty segment list writes nothing.
        if (isNull(obj) || isEmpty(paths)) {
            return;
        }
        String name = paths.get(paths.size() - 1);
        Object tmp = ejectProperty(obj, Cs.slice(paths, 0, -1));
        // When the container cannot be reached, the walk restarts from the root one segment at a
        // time and puts a new HashMap under each missing segment. Writing "/a/b/c" into an empty
        // map therefore leaves {a={b={c=value}}}. After the loop, tmp is the deepest container.
        if (null == tmp) {
            for (String p : Objects.requireNonNull(Cs.slice(paths, 0, -1))) {
                tmp = ejectProperty(obj, p);
                if (null == tmp) {
                    injectPropertyByKey(obj, p, tmp = new HashMap<>());
                }
                obj = tmp;
            }
        }
        // A segment holding "{name}" or "{index}" fans one value out into several writes. With
        // "{name}" the value must be a map, and each entry is written under the segment with
        // "{name}" replaced by the entry's key. With "{index}" the value must be a collection, so
        // "row{index}" receives its elements as "row0", "row1" and so on. Any other braced text
        // throws.
        String propVar = getPropertyVariable(name);
        if (Ss.isNotBlank(propVar)) {
            switch (propVar) {
                case "name":
                    if (isMap(value)) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                            injectPropertyByKey(tmp, name.replaceAll("\\{name}", toString(entry.getKey())), entry.getValue());
                        }
                    } else {
                        throw JBolt.makeThrow("name variable '{name}' need map type.");
                    }
                    break;
                case "index":
                    if (isCollection(value)) {
                        int index = 0;
                        for (Object o : ((Collection<?>) value)) {
                            injectPropertyByKey(tmp, name.replaceAll("\\{index}", toString(index++)), o);
                        }
                    } else {
                        throw JBolt.makeThrow("name variable '{index}' need collection type.");
                    }
                    break;
                default:
                    throw JBolt.makeThrow("name variable '{{}}' is invalid.", propVar);
            }
        } else {
            injectPropertyByKey(tmp, name, value);
        }
    }


    /**
     * Inject property *
     *
     * <pre>
     *     Support both Map/Collection/Array/JavaBean for root object
     *
     *     JavaBean property will use field name
     *     Root object : /object-map/object-collection/0/key
     *     JavaBean property : /java-bean-field-name
     *
     *     Map Collection both support use name variable for set value
     *     for Map set property Group key is like/name/{name}/action
     *     for Collection set property Group key is like/name/{index}/action
     * </pre>
     *
     * @param obj   the obj
     * @param paths the paths
     * @param value the value
     */
    public static void injectProperty(Object obj, String paths, Object value) {
        if (isNull(obj)) {
            return;
        }
        // A null path parses to an empty list, so nothing is written.
        injectProperty(obj, parsePath(paths), value);
    }


    /**
     * Eject property by pattern *
     *
     * @param obj     the obj
     * @param pattern the pattern
     * @return the object
     */
    public static Object ejectPropertyByPattern(Object obj, String pattern) {
        // Maps, collections and arrays are checked in turn; anything else is read as a bean by
        // field name.
        if (isMap(obj)) {
            return ejectMapPropertyByPattern(JBolt.cast(obj), pattern);
        }
        if (isCollection(obj)) {
            return ejectCollectionPropertyByPattern(JBolt.cast(obj), pattern);
        }
        if (isArray(obj)) {
            return ejectArrayPropertyByPattern(Cs.array2List(obj).toArray(), pattern);
        }
        return ejectBeanPropertyByPattern(obj, pattern);
    }


    private static Object ejectMapPropertyByPattern(Map map, String pattern) {
        // An exact key wins. Otherwise the pattern is a regex that must match the whole string
        // form of a key. All matching entries go into a new HashMap keyed by that string, and null
        // is returned when none match. Null keys are skipped.
        if (map.containsKey(pattern)) {
            return map.get(pattern);
        }
        Map<String, Object> rs = new HashMap<>();
        for (Object mk : map.keySet()) {
            if (isNull(mk)) {
                continue;
            }
            String mn = toString(mk);
            if (mn.matches(pattern)) {
                rs.put(mn, map.get(mk));
            }
        }
        return rs.isEmpty() ? null : rs;
    }


    private static Object ejectCollectionPropertyByPattern(Collection<?> coll, String pattern) {
        // An integer-like pattern is a position. If it does not convert, the size is used as the
        // default, which is out of range and yields null. Negative positions also yield null.
        if (Ss.likeInteger(pattern)) {
            // similar to array list slice
            int index = toInteger(pattern, coll.size());
            if (index > coll.size() - 1 || index < 0) {
                return null;
            }
            Optional<?> opt = coll.stream().skip(index).limit(1).findFirst();
            return opt.orElse(null);
        }
        // Otherwise the pattern is matched against each position written in decimal, so "[0-2]"
        // selects the first three elements as a list.
        List<Object> rs = new ArrayList<>();
        // collection index
        int index = 0;
        for (Object item : coll) {
            if (toString(index).matches(pattern)) {
                rs.add(item);
            }
            index++;
        }
        if (!rs.isEmpty()) {
            return rs;
        }
        // Only when no position matches is the pattern applied inside every element. Non-null
        // results are gathered into one list, and null is returned when there are none.
        for (Object item : coll) {
            final Object pro = ejectPropertyByPattern(item, pattern);
            if (isNotNull(pro)) {
                rs.add(pro);
            }
        }
        return rs.isEmpty() ? null : rs;
    }


    private static Object ejectArrayPropertyByPattern(Object[] ary, String pattern) {
        if (Ss.likeInteger(pattern)) {
            // similar to array list slice
            int index = toInteger(pattern, ary.length);
            // An unconvertible position falls back to the array length and lands here, returning
            // null. The array is never grown.
            if (index > ary.length - 1) {
                return null;
            }
            Optional<?> opt = Stream.of(ary).skip(index).limit(1).findFirst();
            return opt.orElse(null);
        }
        List<Object> rs = new ArrayList<>();
        // array index
        int index = 0;
        for (Object item : ary) {
            if (toString(index).matches(pattern)) {
                rs.add(item);
            }
            index++;
        }
        if (!rs.isEmpty()) {
            return rs;
        }
        for (Object item : ary) {
            final Object pro = ejectPropertyByPattern(item, pattern);
            if (isNotNull(pro)) {
                rs.add(pro);
            }
        }
        return rs.isEmpty() ? null : rs;
    }


    private static Object ejectBeanPropertyByPattern(Object bean, String pattern) {
        Mirror<?> mirror = Mirror.me(bean);
        try {
            // An exact field name wins, even when its value is null. Any exception from the exact
            // lookup switches to treating the pattern as a regex over every non-static field name
            // up to Object. The matching values are returned as a list, or null when no field
            // matches.
            Field field = mirror.getField(pattern, null);
            Object fieldValue = Faster.fastField(field).getValue(bean);
            return fieldValue;
        } catch (Exception ignored) {
            List<Object> rs = new ArrayList<>();
            for (Field field : Cls.findFields(bean.getClass(), Cls.fieldFilter().isStatic(false).distinct(true).stopParent(Object.class))) {
                if (field.getName().matches(pattern)) {
                    Object fieldValue;
                    // Accessibility is changed only for the read and put back in finally, so the
                    // field's flag ends as it started even when the read fails. An
                    // IllegalAccessException is rethrown wrapped.
                    boolean accessible = field.isAccessible();
                    try {
                        if (!accessible) {
                            field.setAccessible(true);
                        }
                        fieldValue = field.get(bean);
                    } catch (IllegalAccessException e) {
                        throw JBolt.wrapThrow(e);
                    } finally {
                        if (!accessible) {
                            field.setAccessible(false);
                        }
                    }
                    rs.add(fieldValue);
                }
            }
            return rs.isEmpty() ? null : rs;
        }

    }


    private static void injectPropertyByKey(Object obj, String key, Object value) {
        if (isMap(obj)) {
            injectMapPropertyByKey(JBolt.cast(obj), key, value);
        } else if (isCollection(obj)) {
            injectCollectionPropertyByKey(JBolt.cast(obj), key, value);
        } else if (isArray(obj)) {
            injectArrayPropertyByKey(JBolt.cast(obj), key, value);
        } else {
            injectBeanPropertyByKey(obj, key, value);
        }
    }


    private static void injectMapPropertyByKey(Map<?, ?> map, String key, Object value) {
        ((Map) map).put(JBolt.cast(key), JBolt.cast(value));
    }


    private static void injectCollectionPropertyByKey(Collection<?> coll, String key, Object value) {
        // A key accepted by Ss.likeInteger is expected to convert; a null index here is treated as
        // an impossible state.
        if (Ss.likeInteger(key)) {
            // similar to array list slice
            Integer index = toInteger(key);
            if (isNull(index)) {
                throw JBolt.impossible();
            }
            Cs.expand(coll, index + 1);
            Cs.splice((Collection<Object>) JBolt.cast(coll), index, 1, value);
        } else {
            // A non-numeric key is written into every element rather than into the collection
            // itself.
            for (Object item : coll) {
                injectPropertyByKey(item, key, value);
            }
        }
    }


    private static void injectArrayPropertyByKey(Object[] ary, String key, Object value) {
        if (Ss.likeInteger(key)) {
            // similar to array list slice
            Integer index = toInteger(key);
            if (null == index) {
                throw JBolt.impossible();
            }
            // Arrays cannot grow, so a position past the end is skipped silently.
            if (index > ary.length - 1) {
                return;
            }
            ary[index] = value;
        } else {
            for (Object item : ary) {
                injectPropertyByKey(item, key, value);
            }
        }
    }


    private static void injectBeanPropertyByKey(Object bean, String key, Object value) {
        // The key goes to the field filter as a name regex, and no Castor conversion is applied,
        // unlike extendBean.
        Faster.fastField(Cls.findField(bean.getClass(), Cls.fieldFilter().nameRegex(key))).setValue(bean, value);
    }


    private static final Pattern PATTERN_PATH_SPLIT = Pattern.compile("/([^/]*)");


    /**
     * These markers hide escaped characters from the separator rules while a path is split. Any
     * path text that already contains one of them comes back as the escaped character when
     * segments are restored.
     */
    private static final String PATH_ESCAPE_PLACEHOLDER = "JBOLTESCAPE" + Rs.nextHexString(8);


    private static final String PATH_DOT_PLACEHOLDER = "JBOLTDOT" + Rs.nextHexString(8);


    private static final String PATH_SLASH_PLACEHOLDER = "JBOLSLASH" + Rs.nextHexString(8);


    /**
     * Splits a path into segments. Dots, slashes and "[n]" all act as separators, so
     * "list[0].name", "list.0.name" and "/list/0/name" all give ["list", "0", "name"]. A backslash
     * escapes a dot, a slash or another backslash, and the escaped character stays inside its
     * segment. A null path gives an empty list.
     */
    private static List<String> parsePath(String path) {
        List<String> paths = new ArrayList<>();
        if (isNull(path)) {
            return paths;
        }
        // replace placeholder
        path = path.replaceAll("\\\\\\\\", PATH_ESCAPE_PLACEHOLDER);
        // The double-backslash replacement above must run before this one and the next. Otherwise
        // the second backslash of an escaped backslash would be read as escaping the dot or slash
        // after it. With this order, path text a\\.b gives the segments "a\" and "b", while a\.b
        // gives the single segment "a.b".
        path = path.replaceAll("\\\\\\.", PATH_DOT_PLACEHOLDER);
        path = path.replaceAll("\\\\/", PATH_SLASH_PLACEHOLDER);
        // Unescaped dots become slashes only after every escaped dot has been hidden behind its
        // marker.
        path = path.replaceAll("\\.", "/");
        path = path.replaceAll("\\[(\\d+)]", "/$1");
        // A leading slash is added when missing so the first segment is matched too. Empty
        // segments are kept: "a//b" gives "a", "" and "b".
        Matcher matcher = PATTERN_PATH_SPLIT.matcher(path.startsWith("/") ? path : "/".concat(path));
        while (matcher.find()) {
            // Each marker is turned back into a literal slash, dot or backslash. The replacement
            // strings carry their own escapes because a backslash has meaning in a regex
            // replacement.
            path = matcher.group(1);
            // replace placeholder
            paths.add(path.replaceAll(PATH_SLASH_PLACEHOLDER, "\\/").replaceAll(PATH_DOT_PLACEHOLDER, "\\.").replaceAll(PATH_ESCAPE_PLACEHOLDER, "\\\\"));
        }
        return paths;
    }


    private static final Pattern INJECT_PROPERTY_VARIABLE = Pattern.compile("\\{(.*)}");


    /**
     * Returns the text between the first "{" and the last "}" of a segment, or null when there is
     * none.
     */
    private static String getPropertyVariable(String fieldName) {
        Matcher m = INJECT_PROPERTY_VARIABLE.matcher(fieldName);
        // The match is greedy, so "item{index}" gives "index" but "a{b}c{d}" gives "b}c{d", which
        // injectProperty rejects as an invalid variable. The pattern has exactly one group, so the
        // group count test always passes once find succeeds.
        return m.find() && m.groupCount() > 0 ? m.group(1) : null;
    }
}
