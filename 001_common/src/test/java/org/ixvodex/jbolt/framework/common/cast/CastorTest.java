/*
 * Tests Castor conversions. It covers castors looked up by source and target type, fallbacks when
 * no castor exists, pass-through of instances already of the target type, and the failure when no
 * conversion exists.
 */
package org.ixvodex.jbolt.framework.common.cast;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.ixvodex.jbolt.framework.common.cast.castor.Int2String;
import org.ixvodex.jbolt.framework.common.lang.JBoltException;
import org.junit.jupiter.api.Test;

class CastorTest {

    /**
     * Target both for map-to-bean casting and for the pass-through check.
     */
    public static class Pojo {
        public String name;
    }

    /**
     * Conversions through the castors found by name.
     */
    @Test
    void convertsValues() {
        // The grouping comma is removed before parsing, so "1,250" gives 1250.
        assertEquals(Integer.valueOf(1250), Castor.me("1,250").castTo(Integer.class));
        // An int cast to Date is taken as seconds: 1700000000 gives 1700000000000 ms.
        Date date = Castor.me(1700000000).castTo(Date.class);
        assertEquals(1700000000000L, date.getTime());
        assertEquals(List.of(1, 2), Castor.me(new int[] { 1, 2 }).castTo(List.class));
        // The pattern formats the number, so 3.5 with "0.00" gives "3.50".
        assertEquals("3.50", Castor.me(3.5).toString("0.00"));
        Int2String castor = (Int2String) Castor.getCastor(Int2String.class);
        // getCastor hands back the same instance each time, so castors are kept after their first
        // creation.
        assertSame(castor, Castor.getCastor(Int2String.class));
        // The format argument reaches the castor directly: 1234567 with "#,###" gives "1,234,567".
        assertEquals("1,234,567", castor.cast(1234567, String.class, "#,###"));
    }

    @Test
    void looksUpByAliasChain() {
        // XArray2ObjectArray castors differ only by name.
        assertArrayEquals(new Integer[] { 1, 2 }, Castor.me(new int[] { 1, 2 }).castTo(Integer[].class));
        // No AtomicInteger castor: falls back to Num2Bool.
        assertEquals(Boolean.TRUE, Castor.me(new AtomicInteger(1)).toBoolean());
        // Int2List, made by Cast2List.
        assertEquals(List.of(5), Castor.me(5).castTo(ArrayList.class));
    }

    @Test
    void fallsBack() {
        assertNull(Castor.me(null).toInt());
        assertNull(Castor.me(null).toString());
        // A null target type returns the value unchanged.
        assertEquals("x", Castor.me("x").castTo(null));
        // A primitive target is answered with its boxed type, so int.class yields an Integer.
        assertEquals(Integer.valueOf(7), Castor.me("7").castTo(int.class));
        // Pass-through keeps the instance.
        List<String> list = List.of("a");
        assertSame(list, Castor.me(list).castTo(List.class));
        Pojo pojo = new Pojo();
        assertSame(pojo, Castor.me(pojo).castTo(Pojo.class));
        // Map to bean, numeric, set.
        assertEquals("n", Castor.me(Map.of("name", "n")).<Pojo>castTo(Pojo.class).name);
        assertEquals(Long.valueOf(9), Castor.me(BigInteger.valueOf(9)).castTo(Long.class));
        // BigDecimal to BigInteger drops the fraction, so 2.5 gives 2.
        assertEquals(new BigInteger("2"), Castor.me(new BigDecimal("2.5")).castTo(BigInteger.class));
        // Duplicates collapse, so [1, 1, 2] becomes {1, 2}.
        Set<?> set = Castor.me(List.of(1, 1, 2)).castTo(Set.class);
        assertEquals(new LinkedHashSet<>(List.of(1, 2)), set);
        assertEquals(Set.of("a", "b"), Castor.me(new String[] { "a", "b" }).castTo(Set.class));
        // With no castor for a plain Object to Thread, the cast throws JBoltException instead of
        // returning null.
        assertThrows(JBoltException.class, () -> Castor.me(new Object()).castTo(Thread.class));
    }
}
