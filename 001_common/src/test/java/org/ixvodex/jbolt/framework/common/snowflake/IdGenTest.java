package org.ixvodex.jbolt.framework.common.snowflake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class IdGenTest {

    // S2
    @Test
    void idsCarryTheWorkerAndIncrease() {
        long base = System.currentTimeMillis() - 1000;
        IdGen gen = IdGen.getInstance(5, base);
        assertSame(gen, IdGen.getInstance(5, base));
        Set<Long> ids = new HashSet<>();
        long prev = gen.nextLong();
        assertEquals(5L, prev >> 16 & 63);
        for (int i = 0; i < 100000; i++) {
            long id = gen.nextLong();
            assertTrue(id > prev);
            prev = id;
            ids.add(id);
            // another worker never makes the same id
            assertTrue(ids.add(IdGen.getInstance(6, base).nextLong()));
        }
        assertThrows(IllegalArgumentException.class, () -> IdGen.getInstance(64, base));
        assertThrows(IllegalArgumentException.class, () -> IdGen.getInstance(-1, base));
    }
}
