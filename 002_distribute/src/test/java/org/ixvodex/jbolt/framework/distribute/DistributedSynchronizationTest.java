/*
 * Exercises the Redis-backed synchronizer and ID center against a live server. It covers blocking
 * and non-blocking locks with wait timeouts, the queue of appliers, leases with and without
 * renewal, reentry, holder checks on unlock, and expiry. It then checks the sync IDs and the
 * worker IDs that the ID center hands out. Lock calls take the applier, then a lease in
 * milliseconds, then a wait in milliseconds; tryLock takes only the lease.
 */
package org.ixvodex.jbolt.framework.distribute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.distribute.sync.SyncApplier;
import org.ixvodex.jbolt.framework.distribute.sync.SyncLock;
import org.ixvodex.jbolt.framework.distribute.sync.Synchronizer;
import org.ixvodex.jbolt.framework.distribute.sync.exception.LockExpiredException;
import org.ixvodex.jbolt.framework.distribute.sync.exception.LockWaitTimeoutException;
import org.ixvodex.jbolt.framework.distribute.sync.exception.UnlockerMismatchException;
import org.ixvodex.jbolt.framework.distribute.uuid.IdCenter;
import org.ixvodex.jbolt.framework.distribute.uuid.IdGenerator;
import org.ixvodex.jbolt.framework.distribute.uuid.exception.InsufficientWorkerIdException;
import org.ixvodex.jbolt.framework.redis.impl.DefaultRedisCacheFactory;
import org.junit.jupiter.api.Test;

/**
 * Needs a Redis server on localhost:6379 started with --notify-keyspace-events Ex.
 */
class DistributedSynchronizationTest {

    private final DistributedSynchronization ds = new DistributedSynchronization(DefaultRedisCacheFactory.getDefaultFactory());
    /**
     * A group named from the nano clock keeps each test instance apart from state left in Redis by
     * earlier runs.
     */
    private final String group = "g" + System.nanoTime();
    private final SyncApplier a = SyncApplier.create("A");
    private final SyncApplier b = SyncApplier.create("B");

    @Test
    void lockWaitsNamesTheHolderAndRunsBodies() throws Exception {
        Synchronizer s = ds.getSynchronizer(group);
        // The lock is free, so A acquires it at once with a 10-second lease.
        SyncLock lockA = s.lock(a, 10000, 1000);
        assertEquals("A", lockA.getHolderId());
        // The holder counts as an entry in the queue.
        assertEquals(1L, s.getQueueSize());
        // B gives up after waiting 300 ms while A still holds the lock.
        LockWaitTimeoutException e = assertThrows(LockWaitTimeoutException.class, () -> s.lock(b, 10000, 300));
        assertEquals("Lock timeout. [group=" + group + ", applier=B, holder=A]", e.getMessage());
        // tryLock returns null instead of waiting or throwing.
        assertNull(s.tryLock(b, 1000));
        // after its timeout B enters the queue again
        ExecutorService pool = Executors.newSingleThreadExecutor();
        Future<SyncLock> waiting = pool.submit(() -> s.lock(b, 5000, 3000));
        // Polls for up to 3 seconds until B's entry is queued, so that the handover is what gets
        // tested.
        for (int i = 0; i < 300 && s.getQueueSize() < 2; i++) {
            JBolt.sleep(10);
        }
        assertEquals(2L, s.getQueueSize());
        s.unlock(lockA);
        // Unlocking A lets the waiting B acquire, and its future completes within the 3-second
        // wait.
        s.unlock(waiting.get(3, TimeUnit.SECONDS));
        pool.shutdown();
        // Both entries have left the queue.
        assertEquals(0L, s.getQueueSize());

        // exec acquires the lock, runs the body, returns its value and releases the lock.
        assertEquals(42, s.exec(b, 5000, 1000).compute(() -> 42));
        // a renewed lease outlives its first term
        s.exec(b, 300, 1000, true).execute(() -> {
            JBolt.sleep(600);
            // 600 ms is twice the 300 ms lease, yet A still cannot get in, so the lease was
            // renewed while the body ran.
            assertNull(s.tryLock(a, 100));
        });
        // unlock ended the renewal: a new lock without renewal ends with its lease
        s.lock(b, 300, 1000);
        // The 300 ms lease runs out without renewal, so A can acquire afterwards.
        JBolt.sleep(600);
        SyncLock again = s.tryLock(a, 1000);
        assertNotNull(again);
        s.unlock(again);
    }

    @Test
    void reentryMismatchAndExpiry() throws Exception {
        Synchronizer s = ds.getSynchronizer(group);
        SyncLock a1 = s.lock(a, 10000, 1000);
        // The same applier locks again without waiting, which is reentry.
        SyncLock a2 = s.lock(a, 10000, 1000);
        s.unlock(a2);
        // After one of its two unlocks A still holds the lock, so B is refused.
        assertNull(s.tryLock(b, 1000));
        s.unlock(a1);
        SyncLock lockB = s.tryLock(b, 1000);
        assertNotNull(lockB);
        // a1 belongs to A, but B now holds the lock, so the unlock is rejected.
        UnlockerMismatchException m = assertThrows(UnlockerMismatchException.class, () -> s.unlock(a1));
        assertEquals("Unlock rejected, holder mismatched. [group=" + group + ", applier=A, holder=B]", m.getMessage());
        s.unlock(lockB);

        SyncLock c = s.tryLock(SyncApplier.create("C"), 100);
        // C's 100 ms lease has run out after 250 ms, so unlocking raises an expiry error instead
        // of succeeding.
        JBolt.sleep(250);
        assertThrows(LockExpiredException.class, () -> s.unlock(c));
        // the expired queue item leaves the queue through the key-expiry listener
        for (int i = 0; i < 20 && s.getQueueSize() > 0; i++) {
            JBolt.sleep(100);
        }
        assertEquals(0L, s.getQueueSize());
    }

    @Test
    void unlockThroughAnotherSynchronizerOfTheGroupEndsTheRenewal() throws Exception {
        Synchronizer s1 = ds.getSynchronizer(group);
        Synchronizer s2 = ds.getSynchronizer(group);
        // The lock is taken with renewal through s1 and released through s2, so the unlock through
        // the other synchronizer has to stop the renewal as well.
        s2.unlock(s1.lock(a, 600, 1000, true));
        s2.lock(a, 600, 1000);
        // 1500 ms is longer than the 600 ms lease of the second lock, so B gets in only if no
        // renewal is still running.
        JBolt.sleep(1500);
        SyncLock lockB = s2.tryLock(b, 1000);
        assertNotNull(lockB);
        s2.unlock(lockB);
    }

    @Test
    void idGeneratorsHoldDistinctWorkers() throws Exception {
        long syncId = ds.getSynchronizer(group).generateSyncId();
        // Sync IDs have 14 digits and increase from one call to the next.
        assertEquals(14, String.valueOf(syncId).length());
        assertTrue(ds.getSynchronizer(group).generateSyncId() > syncId);

        long base = 1700000000000L;
        IdCenter center = ds.getIdCenter(group);
        IdGenerator g0 = center.getGenerator(base, 3000);
        long prev = g0.nextLong();
        for (int i = 0; i < 10000; i++) {
            long id = g0.nextLong();
            assertTrue(id > prev);
            prev = id;
        }
        // Bits 16 to 21 hold the worker ID, whose six bits allow 0 to 63, and the first generator
        // got worker 0.
        assertEquals(0L, prev >> 16 & 63);
        assertTrue(Long.parseLong(g0.nextString()) > prev);
        // The second generator gets worker 1.
        assertEquals(1L, center.getGenerator(base, 3000).nextLong() >> 16 & 63);
        // Allocates workers 2 to 63, which uses up the six-bit range.
        for (int i = 2; i < 64; i++) {
            center.getGenerator(base, 3000);
        }
        // The 65th request finds no free worker.
        InsufficientWorkerIdException e = assertThrows(InsufficientWorkerIdException.class, () -> center.getGenerator(base, 3000));
        assertEquals("Worker id has been fully allocated. [max=63]", e.getMessage());
    }
}
