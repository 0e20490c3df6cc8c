/*
 * Runs a callback while holding a lock from the given Synchronizer, using the applier, lease, wait
 * limit and renewal flag fixed at construction. Each execute or compute call first locks, then
 * runs the callback, and unlocks in a finally block, so once the lock is obtained it is released
 * whether the callback returns or throws.
 */
package org.ixvodex.jbolt.framework.distribute.sync.impl.redis;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.distribute.sync.SyncApplier;
import org.ixvodex.jbolt.framework.distribute.sync.SyncExecutor;
import org.ixvodex.jbolt.framework.distribute.sync.SyncLock;
import org.ixvodex.jbolt.framework.distribute.sync.Synchronizer;
import org.ixvodex.jbolt.framework.distribute.sync.exception.LockExpiredException;
import org.ixvodex.jbolt.framework.distribute.sync.exception.LockWaitTimeoutException;
import org.ixvodex.jbolt.framework.distribute.sync.exception.UnlockerMismatchException;
import org.ixvodex.jbolt.framework.distribute.sync.function.Computer;
import org.ixvodex.jbolt.framework.distribute.sync.function.Executor;

public class RedisSyncExecutor implements SyncExecutor {
    private final Synchronizer synchronizer;
    private final SyncApplier applier;
    private final long leaseMilliseconds;
    private final long enduredMilliseconds;
    private final boolean autoRenewal;

    /**
     * Package-private, so instances come from code in this package; autoRenewal is passed on as
     * the autoRelease argument of lock.
     */
    RedisSyncExecutor(Synchronizer synchronizer, SyncApplier applier, long leaseMilliseconds, long enduredMilliseconds, boolean autoRenewal) {
        this.synchronizer = synchronizer;
        this.applier = applier;
        this.leaseMilliseconds = leaseMilliseconds;
        this.enduredMilliseconds = enduredMilliseconds;
        this.autoRenewal = autoRenewal;
    }

    @Override
    public SyncApplier getApplier() {
        return applier;
    }

    @Override
    public void execute(Executor executor) throws LockWaitTimeoutException, UnlockerMismatchException, LockExpiredException {
        // Locking happens before the try, so if lock throws LockWaitTimeoutException nothing is
        // unlocked.
        SyncLock lock = synchronizer.lock(applier, leaseMilliseconds, enduredMilliseconds, autoRenewal);
        try {
            executor.execute();
        } catch (Exception e) {
            // Every exception from the callback goes through JBolt.wrapThrow before leaving this
            // method.
            throw JBolt.wrapThrow(e);
        } finally {
            // If unlock throws here, for example UnlockerMismatchException or
            // LockExpiredException, that exception replaces any exception from the try block.
            synchronizer.unlock(lock);
        }
    }

    @Override
    public <T> T compute(Computer<T> computer) throws LockWaitTimeoutException, UnlockerMismatchException, LockExpiredException {
        SyncLock lock = synchronizer.lock(applier, leaseMilliseconds, enduredMilliseconds, autoRenewal);
        try {
            // The callback's result passes through JBolt.cast to fit T.
            return JBolt.cast(computer.compute());
        } catch (Exception e) {
            throw JBolt.wrapThrow(e);
        } finally {
            synchronizer.unlock(lock);
        }
    }
}
