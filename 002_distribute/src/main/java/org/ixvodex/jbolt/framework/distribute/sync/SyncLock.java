package org.ixvodex.jbolt.framework.distribute.sync;

/**
 * The lease handle returned by lock and tryLock; pass it back to unlock to release.
 */
public interface SyncLock {
    /**
     * @return 使用分布式同步机制的领域
     */
    String getLockGroup();

    /**
     * @return 同步申请者的唯一识别ID
     */
    String getHolderId();

    /**
     * @return 分布式锁的租期
     */
    long getLeaseMilliseconds();

    /**
     * @return 申请锁的时间戳，以毫秒为单位
     */
    long getSigningTime();
}
