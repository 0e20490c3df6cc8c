/*
 * Looks up a method and a field of Calc through Mirror, then calls them through Faster's generated
 * executor, field accessor and fast class, checking results and field writes.
 */
package org.ixvodex.jbolt.framework.common.reflect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Method;

import org.ixvodex.jbolt.framework.common.reflect.fast.FastExecutor;
import org.ixvodex.jbolt.framework.common.reflect.fast.FastField;
import org.ixvodex.jbolt.framework.common.reflect.fast.Faster;
import org.ixvodex.jbolt.framework.common.reflect.fast.impl.SafeFastExecutor;
import org.junit.jupiter.api.Test;

/** Members found through Mirror, called through generated fast accessors. */
public class FasterTest {

    public static class Calc {
        public int base = 1;

        public int add(int a, int b) {
            return a + b;
        }
    }

    @Test
    void mirrorAndFastAccess() {
        Method add = Mirror.me(Calc.class).getMethod("add", int.class, int.class, int.class);
        FastExecutor executor = Faster.fastExecutor(add);
        // a generated accessor, not the reflective fallback taken when generation fails
        assertFalse(executor instanceof SafeFastExecutor);
        // The executor takes the target first, then the arguments, so 2 + 3 gives 5.
        assertEquals(5, executor.invoke(new Calc(), 2, 3));

        // fastClass builds the instance through Calc's no-argument constructor, so base starts at
        // its initial 1.
        Calc calc = Faster.<Calc>fastClass(Calc.class).newInstance();
        FastField base = Faster.fastField(Mirror.me(Calc.class).getField("base"));
        assertEquals(1, base.getValue(calc));
        // The write goes to the real field, so a plain read of calc.base sees 7.
        base.setValue(calc, 7);
        assertEquals(7, calc.base);
        // A method found through the fast class returns 4 + 5 = 9.
        assertEquals(9, Faster.fastClass(Calc.class).getMethod("add", int.class, int.class, int.class).invoke(calc, 4, 5));
    }
}
