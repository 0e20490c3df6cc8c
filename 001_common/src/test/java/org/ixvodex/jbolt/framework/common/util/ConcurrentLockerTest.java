package org.ixvodex.jbolt.framework.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.lang.Counter;
import org.ixvodex.jbolt.framework.common.lang.Stopwatch;
import org.junit.jupiter.api.Test;

class ConcurrentLockerTest {

    // C21
    @Test
    void locksCountersAndThreads() throws Exception {
        ConcurrentLocker locker = new ConcurrentLocker();
        locker.lock("k");
        assertEquals(2, locker.lock("k").getLockedCount());
        locker.unlock("k");
        locker.unlock("k");
        assertNull(locker.getLock("k"));

        Counter counter = Counter.wrap();
        Stopwatch sw = Stopwatch.create().start();
        JBolt.threadRun(() -> {
            JBolt.sleep(20);
            counter.add();
        }).join();
        assertEquals(1, counter.get());
        assertTrue(sw.stop().duration() >= 20);
    }
}
