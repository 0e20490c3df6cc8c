/*
 * Converts one value to a requested class. castTo first boxes a primitive target, then looks for a
 * castor class named after aliases of the value's class and of the target. Both the castor
 * instance and the lookup result, including a miss, are cached. Without a castor it falls back in
 * turn on the value already being of the target type, a map read into a bean through Entity,
 * number narrowing or widening, copying a collection or array into a set, and String.valueOf;
 * anything else throws.
 */
package org.ixvodex.jbolt.framework.common.cast;

import java.lang.invoke.MethodType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.entity.CastFormatter;
import org.ixvodex.jbolt.framework.common.cast.entity.Entity;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.common.util.Cs;

/**
 * 类型转换的统一入口。
 * <p>
 * Nothing registers castors: the castor for a value and a target type is the class
 * cast.castor.&lt;From&gt;2&lt;To&gt;, found by name from the alias tables below.
 */
public class Castor {

    /**
     * Castor classes live in the castor subpackage; e.g. an Integer cast to String is looked up as
     * the class Int2String in that package.
     */
    private static final String CASTOR_PACKAGE = Castor.class.getPackage().getName() + ".castor.";

    /**
     * One stateless instance per castor class.
     */
    private static final Map<Class<?>, Cast<?, ?>> castors = new ConcurrentHashMap<>();

    /**
     * The castor found by name per value class and target type; an empty Optional means none.
     */
    private static final Map<Class<?>, Map<Class<?>, Optional<Cast<?, ?>>>> lookups = new ConcurrentHashMap<>();

    private final Object value;

    private Castor(Object value) {
        this.value = value;
    }

    public static Castor me(Object value) {
        return new Castor(value);
    }

    public static Cast<?, ?> getCastor(Class<? extends Cast<?, ?>> type) {
        // computeIfAbsent keeps a single instance per class even when threads race; the class
        // needs an accessible no-argument constructor, otherwise the failure is wrapped with code
        // -1.
        return castors.computeIfAbsent(type, t -> {
            try {
                return (Cast<?, ?>) t.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw JBolt.wrapThrow(e, -1, "can't create castor {}", t.getName());
            }
        });
    }

    public <R> R castTo(Class<?> toType) {
        return castTo(toType, null);
    }

    /**
     * The order: null, primitive target boxed, castor by name, instance of the target, map to
     * bean, number to number, to a set, to a string; anything else throws.
     */
    public <R> R castTo(Class<?> toType, Object format) {
        // A null value stays null whatever the target, and a null target returns the value
        // unchanged, only cast to the caller's type.
        if (null == value || null == toType) {
            return JBolt.cast(value);
        }
        // Boxes a primitive target, e.g. int.class becomes Integer.class, so the alias tables and
        // isInstance see the wrapper; other classes pass unchanged.
        toType = MethodType.methodType(toType).wrap().returnType();
        // Cached per value class, then per target; the Optional records a miss too, since
        // ConcurrentHashMap cannot hold null, so Class.forName is not retried for the same pair.
        Cast<?, ?> castor = lookups.computeIfAbsent(value.getClass(), c -> new ConcurrentHashMap<>())
                .computeIfAbsent(toType, t -> Optional.ofNullable(findCastor(value, t))).orElse(null);
        // A castor found by name wins even when the value is already an instance of the target.
        if (null != castor) {
            return JBolt.cast(castor.cast(JBolt.cast(value), toType, format));
        }
        if (toType.isInstance(value)) {
            return JBolt.cast(value);
        }
        // format is passed to the entity parser only when it is a CastFormatter; any other format
        // is dropped here.
        if (value instanceof Map && Cls.isPojo(toType)) {
            return JBolt.cast(Entity.getEntity(toType).parse(value,
                    format instanceof CastFormatter ? (CastFormatter) format : null));
        }
        // Narrowing follows Java's primitive conversions without range checks: 3.9 to Integer
        // gives 3, and 300 to Byte gives 44. A non-number target returns null and falls through to
        // the next case.
        if (value instanceof Number) {
            Object number = toNumber((Number) value, toType);
            if (null != number) {
                return JBolt.cast(number);
            }
        }
        // Element order is kept and duplicates drop out: the list [1, 2, 1] becomes the set {1,
        // 2}.
        if (Cls.isSet(toType) && (value instanceof Collection || Cls.isArray(value.getClass()))) {
            Set<Object> set = new LinkedHashSet<>();
            Cs.each(value, (i, e) -> set.add(e));
            return JBolt.cast(set);
        }
        if (String.class == toType) {
            return JBolt.cast(String.valueOf(value));
        }
        throw JBolt.makeThrow("can't cast {} to {}", value.getClass().getName(), toType.getName());
    }

    /**
     * Returns null, not "null", for a null value.
     */
    @Override
    public String toString() {
        return castTo(String.class);
    }

    public String toString(String format) {
        return castTo(String.class, format);
    }

    /**
     * Like the other shorthands below, returns null for a null value and throws when no conversion
     * applies.
     */
    public Integer toInt() {
        return castTo(Integer.class);
    }

    public Long toLong() {
        return castTo(Long.class);
    }

    public Short toShort() {
        return castTo(Short.class);
    }

    public Float toFloat() {
        return castTo(Float.class);
    }

    public Double toDouble() {
        return castTo(Double.class);
    }

    public Boolean toBoolean() {
        return castTo(Boolean.class);
    }

    public Byte toByte() {
        return castTo(Byte.class);
    }

    public Character toChar() {
        return castTo(Character.class);
    }

    /**
     * The first existing &lt;From&gt;2&lt;To&gt; class along the value's alias chain, or null.
     */
    private static Cast<?, ?> findCastor(Object value, Class<?> toType) {
        // A target with no alias, such as int[], skips the by-name search entirely.
        String to = toAlias(toType);
        if (null == to) {
            return null;
        }
        // Aliases run from most to least specific, e.g. a Long cast to String tries Long2String,
        // then Num2String, then Object2String, and the first class that exists wins.
        for (String from : fromAliases(value)) {
            Class<?> type;
            try {
                // Loading with initialize set to true runs the castor's static initializers, using
                // the loader that loaded Castor itself.
                type = Class.forName(CASTOR_PACKAGE + from + "2" + to, true, Castor.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            return getCastor(JBolt.cast(type));
        }
        return null;
    }

    /**
     * Aliases are matched by identity except Calendar, where any subclass such as
     * GregorianCalendar maps to "Calendar". byte[] and String[] are checked before other object
     * arrays, and a primitive array other than byte[] has no alias.
     */
    private static String toAlias(Class<?> toType) {
        if (Boolean.class == toType) {
            return "Bool";
        } else if (Character.class == toType) {
            return "Char";
        } else if (Integer.class == toType) {
            return "Int";
        } else if (Byte.class == toType || Short.class == toType || Long.class == toType || Float.class == toType
                || Double.class == toType || BigDecimal.class == toType || BigInteger.class == toType
                || String.class == toType || Duration.class == toType) {
            // These targets use their simple class name, e.g. BigDecimal becomes "BigDecimal".
            return toType.getSimpleName();
        } else if (Calendar.class.isAssignableFrom(toType)) {
            return "Calendar";
        } else if (Date.class == toType) {
            return "Date";
        } else if (java.sql.Date.class == toType) {
            return "SqlDate";
        } else if (Timestamp.class == toType) {
            return "SqlTimestamp";
        } else if (byte[].class == toType) {
            return "ByteArray";
        } else if (String[].class == toType) {
            return "StringArray";
        } else if (toType.isArray() && !toType.getComponentType().isPrimitive()) {
            return "ObjectArray";
        } else if (Cls.isList(toType)) {
            return "List";
        } else if (Cls.isMap(toType)) {
            return "Map";
        } else if (Cls.isEnum(toType)) {
            return "Enum";
        } else if (Object.class == toType) {
            return "Object";
        }
        return null;
    }

    /**
     * Timestamp and java.sql.Date are tested before Date because both extend it; tested later they
     * would only get the Date aliases.
     */
    private static String[] fromAliases(Object value) {
        Class<?> type = value.getClass();
        if (value instanceof Boolean) {
            return new String[] { "Bool", "Object" };
        } else if (value instanceof Character) {
            return new String[] { "Char", "Object" };
        } else if (value instanceof Integer) {
            return new String[] { "Int", "Num", "Object" };
        } else if (value instanceof Byte || value instanceof Short || value instanceof Long || value instanceof Float
                || value instanceof Double || value instanceof BigDecimal || value instanceof BigInteger) {
            // E.g. a Double yields Double, Num, Object; a Number subclass outside this list, such
            // as AtomicLong, only gets Num and Object.
            return new String[] { type.getSimpleName(), "Num", "Object" };
        } else if (value instanceof Number) {
            return new String[] { "Num", "Object" };
        } else if (value instanceof String) {
            return new String[] { "String", "Object" };
        } else if (value instanceof Timestamp) {
            return new String[] { "SqlTimestamp", "Date", "Object" };
        } else if (value instanceof java.sql.Date) {
            return new String[] { "SqlDate", "Date", "Object" };
        } else if (value instanceof Date) {
            return new String[] { "Date", "Object" };
        } else if (value instanceof Calendar) {
            return new String[] { "Calendar", "Object" };
        } else if (value instanceof Enum) {
            return new String[] { "Enum", "Object" };
        } else if (type.isArray()) {
            // On this side every array of objects shares the alias "Array", while as a target the
            // same arrays map to "ObjectArray" or "StringArray".
            Class<?> component = type.getComponentType();
            if (!component.isPrimitive()) {
                return new String[] { "Array", "Object" };
            }
            // boolean[] is "BooleanArray", not "BoolArray"; the others capitalize the primitive name.
            String name = component.getName();
            // E.g. int[] gives IntArray, then Array, then Object.
            return new String[] { Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Array", "Array",
                    "Object" };
        } else if (value instanceof List) {
            return new String[] { "List", "Object" };
        } else if (value instanceof Map) {
            return new String[] { "Map", "Object" };
        } else if (Cls.isPojo(type)) {
            return new String[] { "Bean", "Object" };
        }
        return new String[] { "Object" };
    }

    /**
     * Number to number type; null when the target is no number type.
     */
    private static Object toNumber(Number n, Class<?> toType) {
        if (Integer.class == toType) {
            return n.intValue();
        } else if (Long.class == toType) {
            return n.longValue();
        } else if (Double.class == toType) {
            return n.doubleValue();
        } else if (Float.class == toType) {
            return n.floatValue();
        } else if (Short.class == toType) {
            return n.shortValue();
        } else if (Byte.class == toType) {
            return n.byteValue();
        } else if (BigDecimal.class == toType) {
            // Goes through toString, so the double 0.1 becomes BigDecimal 0.1 rather than its
            // exact binary value; NaN or an infinity makes the BigDecimal constructor throw
            // NumberFormatException.
            return new BigDecimal(n.toString());
        } else if (BigInteger.class == toType) {
            // The fraction is dropped toward zero: 2.7 gives 2, and -2.7 gives -2.
            return new BigDecimal(n.toString()).toBigInteger();
        }
        return null;
    }
}
