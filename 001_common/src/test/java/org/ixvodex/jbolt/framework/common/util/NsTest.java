/*
 * Checks that Ns does decimal arithmetic, parses numbers and converts K-suffixed sizes by 1024 or
 * 1000.
 */
package org.ixvodex.jbolt.framework.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.ixvodex.jbolt.framework.common.lang.DataSize;
import org.junit.jupiter.api.Test;

class NsTest {

    @Test
    void numbersAndSizes() {
        // Expects exactly 0.3, which plain double addition of 0.1 and 0.2 misses.
        assertEquals(0.3, Ns.operator("0.1").add(0.2).doubleValue());
        assertEquals((short) 300, Ns.parseNumber("300"));
        assertEquals(0.1, Ns.parseNumber("0.1"));
        assertEquals(1048576L, DataSize.MB.getSizeOf1024Scale());
        // 1.5 × 1024 = 1536.
        assertEquals(1536L, Ns.parseSizeToLongBy1024Scale("1.5K"));
        // 1.5 × 1000 = 1500.
        assertEquals(1500L, Ns.parseSizeToLongBy1000Scale("1.5K"));
    }
}
