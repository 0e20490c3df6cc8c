/*
 * Exercises ConcurrentLocker's per-key reentry count and the removal of a key once it is fully
 * unlocked. It also covers the thread, sleep, counter and stopwatch helpers. Finally eight threads
 * hammer a single key to check that a held lock is always the one registered for that key.
 */
package org.ixvodex.jbolt.framework.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.lang.Counter;
import org.ixvodex.jbolt.framework.common.lang.Stopwatch;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class ConcurrentLockerTest {

    @Test
    void locksCountersAndThreads() throws Exception {
        ConcurrentLocker locker = new ConcurrentLocker();
        locker.lock("k");
        // A second lock on the same key returns the same lock with its count raised to 2.
        assertEquals(2, locker.lock("k").getLockedCount());
        locker.unlock("k");
        locker.unlock("k");
        // After as many unlocks as locks the key is removed, so getLock returns null.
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

    @Test
    @Timeout(60)
    void oneLockPerKeyUnderContention() throws Exception {
        ConcurrentLocker locker = new ConcurrentLocker();
        Counter strays = Counter.wrap();
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 8; t++) {
            threads.add(JBolt.threadRun(() -> {
                for (int i = 0; i < 20000; i++) {
                    // While held, the lock must be the one registered for the key.
                    if (locker.lock("k") != locker.getLock("k")) {
                        strays.add();
                    }
                    locker.unlock("k");
                }
            }));
        }
        for (Thread thread : threads) {
            thread.join();
        }
        // Any mismatch would mean that two lock objects existed at once for one key.
        assertEquals(0, strays.get());
        // Once every thread has finished, the key must be gone again.
        assertNull(locker.getLock("k"));
    }
}
