/*
 * Checks the random helpers: hex strings with two characters per byte, inclusive integer ranges,
 * the length of the generated ID, and the error for a reversed range. It also checks that big
 * integers reach both ends of a range, including negative ones, and handle a range of a single
 * value.
 */
package org.ixvodex.jbolt.framework.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.Set;
import java.util.TreeSet;

import org.ixvodex.jbolt.framework.common.lang.JBoltException;
import org.junit.jupiter.api.Test;

class RsTest {

    @Test
    void randomValues() {
        // Four bytes give eight lowercase hex characters.
        assertTrue(Rs.nextHexString(4).matches("[0-9a-f]{8}"));
        int n = Rs.nextInt(1, 6);
        // Both bounds are valid results.
        assertTrue(n >= 1 && n <= 6);
        assertEquals(26, Rs.UU32().length());
        assertEquals("max 1.0 must be greater then min 2.0.",
                assertThrows(JBoltException.class, () -> Rs.nextDouble(2.0, 1.0)).getMessage());
    }

    @Test
    void bigIntegersStayWithinBothBounds() {
        Set<Integer> seen = new TreeSet<>();
        for (int i = 0; i < 2000; i++) {
            seen.add(Rs.nextBigInteger(BigInteger.valueOf(-2), BigInteger.valueOf(2)).intValue());
            seen.add(Rs.nextBigInteger(BigInteger.valueOf(100), BigInteger.valueOf(105)).intValue());
        }
        // With 2000 draws over five and six values, every value is expected to appear, showing
        // that both bounds are inclusive and that nothing falls outside them.
        assertEquals(Set.of(-2, -1, 0, 1, 2, 100, 101, 102, 103, 104, 105), seen);
        // Equal bounds return that bound.
        assertEquals(BigInteger.valueOf(5), Rs.nextBigInteger(BigInteger.valueOf(5), BigInteger.valueOf(5)));
    }
}
