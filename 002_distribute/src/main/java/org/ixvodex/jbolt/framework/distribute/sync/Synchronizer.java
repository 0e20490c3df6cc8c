package org.ixvodex.jbolt.framework.distribute.sync;

import org.ixvodex.jbolt.framework.distribute.sync.exception.LockExpiredException;
import org.ixvodex.jbolt.framework.distribute.sync.exception.LockWaitTimeoutException;
import org.ixvodex.jbolt.framework.distribute.sync.exception.UnlockerMismatchException;

/**
 * Contract for a lock shared across processes, not only the threads of one JVM. lock waits up to
 * the endured time, while tryLock returns at once either way. Every lease must be released through
 * unlock with the same lock.
 */
public interface Synchronizer {
    /**
     * 仅为生成全局唯一的ID与线程生命周期无关。
     */
    long generateSyncId();

    /**
     * @return 当前等待使用分布式锁的排队数量
     */
    long getQueueSize();

    /**
     * 申请分布式锁，并等待{@code enduredMilliseconds}时间
     *
     * @param applier              同步申请者
     * @param leaseMilliseconds    申请锁的最长租期，单位：毫秒
     * @param enduredMilliseconds  申请锁的最长等待时间，单位：毫秒
     * @param autoRelease         是否自动续租
     * @return 申请锁的租约
     * @throws LockWaitTimeoutException 如果申请锁达到指定时间{@code enduredMilliseconds}仍未获得锁
     */
    SyncLock lock(SyncApplier applier, long leaseMilliseconds, long enduredMilliseconds, boolean autoRelease) throws LockWaitTimeoutException;

    /**
     * 关注{@link #lock(SyncApplier, long, long, boolean)}
     * <p>默认情况下，自动续租关闭。
     *
     * @param applier              同步申请者
     * @param leaseMilliseconds   申请锁的最长租期，单位：毫秒
     * @param enduredMilliseconds 申请锁的最长等待时间，单位：毫秒
     * @return 申请锁的租约
     * @throws LockWaitTimeoutException 如果申请锁达到指定时间{@code enduredMilliseconds}仍未获得锁
     */
    default SyncLock lock(SyncApplier applier, long leaseMilliseconds, long enduredMilliseconds) throws LockWaitTimeoutException {
        // Auto-renewal is off here, so the lease can run out while the caller is still working;
        // unlock may then report the lock as expired.
        return lock(applier, leaseMilliseconds, enduredMilliseconds, false);
    }

    /**
     * 尝试在指定租期内加锁。
     *
     * <p>行为：尝试增加锁，无论成功与否，都会立刻返回。
     *
     * @param applier           锁的申请者
     * @param leaseMilliseconds 毫秒，申请获取同步锁时，指定锁的自动失效时间
     * @return 申请锁的租约
     */
    SyncLock tryLock(SyncApplier applier, long leaseMilliseconds);

    /**
     * 释放锁
     *
     * @param lock 待释放的锁
     * @throws UnlockerMismatchException 加锁者与解锁者不匹配
     * @throws LockExpiredException      锁已过期
     */
    void unlock(SyncLock lock) throws UnlockerMismatchException, LockExpiredException;

    /**
     * 构造同步执行器
     *
     * @param applier              同步申请者
     * @param leaseMilliseconds    申请锁的最长租期，单位：毫秒
     * @param enduredMilliseconds  申请锁的最长等待时间，单位：毫秒
     * @param autoRelease         是否自动续租
     */
     SyncExecutor exec(SyncApplier applier, long leaseMilliseconds, long enduredMilliseconds, boolean autoRelease);

    /**
     * 关注{@link #exec(SyncApplier, long, long, boolean)}
     * <p>默认情况下，自动续租关闭。
     *
     * @param applier              同步申请者
     * @param leaseMilliseconds   申请锁的最长租期，单位：毫秒
     * @param enduredMilliseconds 申请锁的最长等待时间，单位：毫秒
     */
    default SyncExecutor exec(SyncApplier applier, long leaseMilliseconds, long enduredMilliseconds) {
        // Auto-renewal is off, the same default as the three-argument lock.
        return exec(applier, leaseMilliseconds, enduredMilliseconds, false);
    }
}
