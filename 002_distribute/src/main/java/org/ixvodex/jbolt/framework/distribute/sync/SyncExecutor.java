package org.ixvodex.jbolt.framework.distribute.sync;

import org.ixvodex.jbolt.framework.distribute.sync.exception.LockExpiredException;
import org.ixvodex.jbolt.framework.distribute.sync.exception.LockWaitTimeoutException;
import org.ixvodex.jbolt.framework.distribute.sync.exception.UnlockerMismatchException;
import org.ixvodex.jbolt.framework.distribute.sync.function.Computer;
import org.ixvodex.jbolt.framework.distribute.sync.function.Executor;

/**
 * 分布式环境下的同步执行器。
 *
 * <p>全局同步机制，协调跨域操作共享资源。
 *
 * <p>此处的领域即不限制于某一个JVM中的所有线程，即跨域解决方案。
 */
public interface SyncExecutor {
    /**
     * @return 同步执行器，在指定ID组的标识
     */
    SyncApplier getApplier();

    /**
     * 为分布式执行器申请同步块使用，直到成功。
     *
     * <p>如果此方法成功，则同步块结束时一定自动释放了 applier 申请的锁。
     *
     * <p>关注：{@link Synchronizer#lock(SyncApplier, long, long, boolean)}
     *
     * @param executor 执行体
     */
    void execute(Executor executor) throws LockWaitTimeoutException, UnlockerMismatchException, LockExpiredException;

    /**
     * 为分布式执行器申请同步块使用，直到成功，并执行计算。
     *
     * <p>如果此方法成功，则同步块结束时一定自动释放了 applier 申请的锁。
     *
     * <p>关注：{@link Synchronizer#lock(SyncApplier, long, long, boolean)}
     *
     * @param computer 计算过程
     */
    <T> T compute(Computer<T> computer) throws LockWaitTimeoutException, UnlockerMismatchException, LockExpiredException;
}
