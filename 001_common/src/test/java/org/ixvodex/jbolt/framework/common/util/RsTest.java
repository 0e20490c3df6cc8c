package org.ixvodex.jbolt.framework.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.ixvodex.jbolt.framework.common.lang.JBoltException;
import org.junit.jupiter.api.Test;

class RsTest {

    // C19
    @Test
    void randomValues() {
        assertTrue(Rs.nextHexString(4).matches("[0-9a-f]{8}"));
        int n = Rs.nextInt(1, 6);
        assertTrue(n >= 1 && n <= 6);
        assertEquals(26, Rs.UU32().length());
        assertEquals("max 1.0 must be greater then min 2.0.",
                assertThrows(JBoltException.class, () -> Rs.nextDouble(2.0, 1.0)).getMessage());
    }
}
