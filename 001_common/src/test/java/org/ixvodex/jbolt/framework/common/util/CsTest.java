/*
 * Checks collection and key-value helpers: negative slice ends, dotted key paths, loop ranges,
 * string defaults, map joins with separators of different lengths, and array removal that keeps
 * the runtime element type.
 */
package org.ixvodex.jbolt.framework.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CsTest {

    @Test
    void collectionsAndKeyValues() {
        // An end of -1 counts from the back, so going from index 1 up to but not including the
        // last element gives 2, 3, 4.
        assertEquals(List.of(2, 3, 4), Cs.slice(List.of(1, 2, 3, 4, 5), 1, -1));
        assertEquals(1, Kvs.create("a", Map.of("b", 1)).getInt("a.b"));
        // Three values starting at 2 give 2, 3, 4.
        assertEquals(List.of(2, 3, 4), Loops.loopCompute(2, 3, i -> i));
    }

    @Test
    void getStringFallsBackToTheDefault() {
        Kvs kvs = Kvs.create("port", 8080);
        // A value that is not a string is converted to text, not replaced by the default.
        assertEquals("8080", kvs.getString("port", "dflt"));
        assertEquals("dflt", kvs.getString("missing", "dflt"));
    }

    @Test
    void mapJoinCutsTheWholeSeparator() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("a", 1);
        map.put("b", 2);
        assertEquals("a=1, b=2", Cs.join(map, "=", ", ", null));
        // The result never ends with the separator, whatever its length, including zero.
        assertEquals("a=1b=2", Cs.join(map, "=", "", null));
        assertEquals("a=1 b=2", Cs.join(map, "=", " ", null));
    }

    @Test
    void withoutKeepsTheArrayTypeAndContainsTakesNull() {
        String[] none = Cs.without(new String[] { "a", "a" }, "a");
        assertEquals(0, none.length);
        Number[] rest = Cs.without(new Number[] { 1, 2.5, 3 }, 3);
        assertArrayEquals(new Number[] { 1, 2.5 }, rest);
        // The result stays a Number[] instead of widening to Object[].
        assertEquals(Number[].class, rest.getClass());
        // A null element does not stop the search.
        assertTrue(Cs.contains(new String[] { null, "y" }, "y"));
    }
}
