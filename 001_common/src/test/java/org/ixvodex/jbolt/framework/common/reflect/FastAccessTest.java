/*
 * Tests Faster's generated accessors on members that plain access might not reach: a
 * package-private constructor, a static interface method, a private field of a non-public class,
 * and static and final fields. It also checks that factories can build accessors on
 * caller-supplied abstract base classes. Mirror's constructor choice by argument type and its
 * concrete type for an interface are covered as well.
 */
package org.ixvodex.jbolt.framework.common.reflect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;

import org.ixvodex.jbolt.framework.common.reflect.fast.FastField;
import org.ixvodex.jbolt.framework.common.reflect.fast.Faster;
import org.ixvodex.jbolt.framework.common.reflect.fast.impl.AbstractFastExecutor;
import org.ixvodex.jbolt.framework.common.reflect.fast.impl.AbstractFastField;
import org.junit.jupiter.api.Test;

class FastAccessTest {

    public static class Pub {
        /**
         * The constructor below is package-private, so it cannot be called from outside the
         * package.
         */
        String s;

        Pub(String s) {
            this.s = s;
        }
    }

    public interface Itf {
        static String sm(String s) {
            return s + "!";
        }
    }

    /**
     * The class itself is package-private and its field is private, so only the accessor reaches v
     * directly.
     */
    static class Pkg {
        private int v;

        public int getV() {
            return v;
        }

        public void setV(int v) {
            this.v = v;
        }
    }

    public static class Fin {
        public static String s = "x";
        /**
         * A final instance field; the test writes it through the accessor and reads it back the
         * same way.
         */
        public final int f = 1;
    }

    @Test
    void executorsCallHiddenConstructorsAndInterfaceStatics() throws Exception {
        // Constructors take a null target; the arguments follow.
        Pub pub = (Pub) Faster.fastExecutor(Pub.class.getDeclaredConstructor(String.class)).invoke(null, "x");
        assertEquals("x", pub.s);
        assertEquals("a!", Faster.fastExecutor(Itf.class.getMethod("sm", String.class)).invoke(null, "a"));
    }

    @Test
    void fieldsOfHiddenClassesStaticAndFinal() throws Exception {
        Pkg p = new Pkg();
        Faster.fastField(Pkg.class.getDeclaredField("v")).setValue(p, 3);
        assertEquals(3, p.getV());
        assertEquals("x", Faster.fastField(Fin.class.getField("s")).getValue(null));
        Fin fin = new Fin();
        FastField f = Faster.fastField(Fin.class.getField("f"));
        f.setValue(fin, 2);
        // The value is read back through the same accessor that wrote it.
        assertEquals(2, f.getValue(fin));
    }

    public abstract static class OwnExecutor extends AbstractFastExecutor {
        public OwnExecutor(Executable executable) {
            super(executable);
        }
    }

    public abstract static class OwnField extends AbstractFastField {
        public OwnField(Field field) {
            super(field);
        }
    }

    @Test
    void generatedAccessorsExtendTheGivenBaseClass() throws Exception {
        // The factory builds an accessor for String.length that subclasses the given abstract
        // base.
        assertInstanceOf(OwnExecutor.class, Faster.getFastExecutorFactory().create(String.class.getMethod("length"), OwnExecutor.class));
        FastField f = Faster.getFastFieldFactory().create(Integer.class.getField("MAX_VALUE"), OwnField.class);
        assertInstanceOf(OwnField.class, f);
        // A static field is read with a null target.
        assertEquals(Integer.MAX_VALUE, f.getValue(null));
    }

    public static class Calc {
        final String how;

        public Calc(int n) {
            how = "int " + n;
        }

        public Calc(CharSequence s) {
            how = "chars " + s;
        }

        public Calc(String s) {
            how = "string " + s;
        }
    }

    @Test
    void mirrorFindsConstructorsThatAcceptTheArguments() {
        // Mirror picks a constructor from the runtime argument types. An Integer 8 reaches
        // Calc(int), a StringBuilder only fits Calc(CharSequence), and a String takes the more
        // specific Calc(String) over Calc(CharSequence).
        Mirror<Calc> mirror = Mirror.me(Calc.class);
        assertEquals("int 8", mirror.newInstance(8).how);
        assertEquals("chars x", mirror.newInstance(new StringBuilder("x")).how);
        assertEquals("string x", mirror.newInstance("x").how);
    }

    @Test
    void mirrorMakesASetForSet() {
        // Asking for the Set interface yields a LinkedHashSet.
        assertEquals(LinkedHashSet.class, Mirror.me(Set.class).newInstance().getClass());
    }
}
