/*
 * Exercises the reflection filters and finders of Cls. Fields are found by walking up a class
 * hierarchy, and methods and constructors are matched by name pattern and parameter types. It also
 * covers the POJO test and the resolution of generic type arguments to raw classes. The fixture
 * classes supply a subclass that shadows a parent field, overloaded methods and two constructors.
 * With them each assertion pins down search order, shadowing, full-name matching and the
 * difference between a null and an empty parameter array.
 */
package org.ixvodex.jbolt.framework.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Cls's filters and finders, used the way Mirror, BeanEntity, Os and EntityMeta use them. */
class ClsTest {

    /**
     * A parent whose name field is shadowed by User.name, so the results can show both the search
     * order and distinct handling.
     */
    static class Base {
        String name;
        int age;
    }

    /**
     * Has a static field to be filtered out, overloads of add with zero and two int parameters,
     * and addAll, which the pattern "add" must not match because names are matched in full.
     */
    static class User extends Base {
        static int count;
        String name;
        boolean active;

        public User() {
        }

        public User(String name) {
            this.name = name;
        }

        public int getAge() {
            return age;
        }

        public boolean isActive() {
            return active;
        }

        public void add() {
        }

        public void add(int a, int b) {
        }

        public void addAll(List<String> l) {
        }
    }

    static abstract class Shape {
    }

    enum Color { RED }

    private static List<String> names(Field[] fields) {
        // Prefixes each field with its declaring class so that two fields with the same name can
        // be told apart.
        return Arrays.stream(fields).map(f -> f.getDeclaringClass().getSimpleName() + "." + f.getName()).toList();
    }

    @Test
    void fieldsWalkUpToStopParentNearestFirst() {
        // Os/BeanEntity: non-static fields up to Object, subclass first
        assertEquals(List.of("User.name", "User.active", "Base.name", "Base.age"),
                names(Cls.findFields(User.class, Cls.fieldFilter().isStatic(false).stopParent(Object.class))));
        // EntityMeta/Os.ejectProperty: distinct keeps the nearest of two same-named fields
        assertEquals(List.of("User.name", "User.active", "Base.age"),
                names(Cls.findFields(User.class, Cls.fieldFilter().isStatic(false).distinct(true).stopParent(Object.class))));
        // stopParent(Base.class) leaves out Base's own fields, so the walk stops before the given
        // parent, not after it.
        assertEquals(List.of("User.name", "User.active"),
                names(Cls.findFields(User.class, Cls.fieldFilter().isStatic(false).stopParent(Base.class))));
        // Mirror.getField(name) passes types({null}): any type; a full match of the name only
        assertEquals("age", Cls.findField(User.class, Cls.fieldFilter().nameRegex("age").types((Class<?>) null)).getName());
        // "ag" finds nothing because the pattern has to match the whole name.
        assertNull(Cls.findField(User.class, Cls.fieldFilter().nameRegex("ag")));
        // The name matches, but types(String.class) rejects the int field, so the result is an
        // empty array rather than null.
        assertEquals(0, Cls.findFields(User.class, Cls.fieldFilter().nameRegex("age").types(String.class)).length);
    }

    @Test
    void parameterTypesNullMeansAnyEmptyMeansNone() {
        // Null parameter types accept any signature, which gives add() and add(int, int) but not
        // addAll.
        Method[] any = Cls.findMethods(User.class, Cls.methodFilter().nameRegex("add").parameterTypes((Class<?>[]) null));
        assertEquals(2, any.length);
        // An empty array demands zero parameters, leaving only add().
        Method[] none = Cls.findMethods(User.class, Cls.methodFilter().nameRegex("add").parameterTypes(Os.EMPTY_CLASS_ARRAY));
        assertEquals(1, none.length);
        assertEquals(0, none[0].getParameterCount());
        // A null inside the array is a wildcard for that position, so (int, null) matches add(int,
        // int).
        assertEquals(2, Cls.findMethod(User.class, Cls.methodFilter().nameRegex("add").parameterTypes(int.class, null))
                .getParameterCount());
        // Mirror's getter pattern only works as a full match
        Method[] getters = Cls.findMethods(User.class, Cls.methodFilter().isPublic(true).returnType(boolean.class)
                .parameterTypes(Os.EMPTY_CLASS_ARRAY).nameRegex("((is|get)Active|active)"));
        // getAge is excluded by the boolean return type, leaving isActive as the only match.
        assertEquals("isActive", getters[0].getName());
        // constructors: only the class's own; empty array = the no-argument one (Mirror, FastClass)
        assertEquals(0, Cls.findConstructor(User.class, Cls.constructorFilter().parameterTypes(Os.EMPTY_CLASS_ARRAY))
                .getParameterCount());
        // A null filter returns every constructor User declares, here the two shown.
        assertEquals(2, Cls.findConstructors(User.class, null).length);
        // No constructor takes a single int, so the finder returns null rather than throwing.
        assertNull(Cls.findConstructor(User.class, Cls.constructorFilter().parameterTypes(int.class)));
        // Even with stopParent(Object.class), the match is ArrayList's own no-argument
        // constructor.
        assertEquals(ArrayList.class, Cls.findConstructor(ArrayList.class,
                Cls.constructorFilter().parameterTypes(Os.EMPTY_CLASS_ARRAY).stopParent(Object.class)).getDeclaringClass());
    }

    @Test
    void isDeclaredStopsAtTheClassItself() {
        // JBolt.getMainClass: a main declared by the class, not inherited
        assertNull(Cls.findMethod(User.class, Cls.methodFilter().nameRegex("hashCode").isDeclared(true)));
        // Without isDeclared the search climbs up to Object.
        assertEquals(Object.class, Cls.findMethod(User.class, Cls.methodFilter().nameRegex("hashCode")).getDeclaringClass());
    }

    @Test
    void onlyUserBeansArePojos() {
        // Entity.getEntity sends a POJO to BeanEntity, which parses from a Map only
        assertTrue(Cls.isPojo(User.class));
        // Covers null, primitives, boxed and date types, collections, arrays, interfaces, abstract
        // classes, enums, Object and a JDK class, and all of them must be rejected; the message
        // names the failing class.
        for (Class<?> c : new Class<?>[] { null, int.class, String.class, Integer.class, Date.class, java.sql.Date.class,
                java.time.LocalDate.class, HashMap.class, ArrayList.class, int[].class, Runnable.class, Shape.class,
                Color.class, Object.class, Thread.class }) {
            assertFalse(Cls.isPojo(c), String.valueOf(c));
        }
    }

    /**
     * Binds ArrayList's type parameter to User and declares parameterized fields for the
     * generic-type lookups.
     */
    static class UserList extends ArrayList<User> {
        List<String> tags;
        HashMap<String, User> byName;
    }

    @Test
    void typeArgumentsResolveToRawClasses() throws Exception {
        // Index 0 of the superclass's type arguments resolves to User.
        assertEquals(User.class, Cls.getTypeParam(UserList.class, 0));
        // User's superclass has no type arguments, so the result is null.
        assertNull(Cls.getTypeParam(User.class, 0));
        assertEquals(String.class, Cls.getGenericType(UserList.class.getDeclaredField("tags"), 0));
        // Index 1 of HashMap<String, User> is the value type.
        assertEquals(User.class, Cls.getGenericType(UserList.class.getDeclaredField("byName"), 1));
        // Each parameter gets a default for its type: null for the array and 0 for each int.
        assertArrayEquals(new Object[] { null, 0, 0 },
                Cls.getInitConstructorParameters(String.class.getConstructor(char[].class, int.class, int.class)));
    }
}
