/*
 * Checks that IdGen rejects a worker id outside 0 to 63 with an IllegalArgumentException.
 */
package org.ixvodex.jbolt.framework.common.snowflake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class IdGenTest {

    @Test
    void workerIdOutOfRange() {
        long base = System.currentTimeMillis();
        // 63 is the largest accepted worker id, so 64 fails, as does -1 below.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> IdGen.getInstance(64, base));
        assertEquals("Worker id out of range. [worker=64, max=63]", e.getMessage());
        assertThrows(IllegalArgumentException.class, () -> IdGen.getInstance(-1, base));
    }
}
