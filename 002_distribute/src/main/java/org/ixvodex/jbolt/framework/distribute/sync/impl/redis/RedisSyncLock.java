/*
 * Immutable SyncLock value holding a group identifier, holder ID, lease length and the time the
 * lease was taken.
 */
package org.ixvodex.jbolt.framework.distribute.sync.impl.redis;

import org.ixvodex.jbolt.framework.distribute.sync.SyncLock;

public class RedisSyncLock implements SyncLock {
    private final String lockId;
    private final String holderId;
    private final long leaseMilliseconds;
    private final long leaseAt;

    RedisSyncLock(String lockId, String holderId, long leaseMilliseconds, long leaseAt) {
        this.lockId = lockId;
        this.holderId = holderId;
        this.leaseMilliseconds = leaseMilliseconds;
        this.leaseAt = leaseAt;
    }

    @Override
    public String getLockGroup() {
        // The lock group reported to callers is the lockId given at construction.
        return lockId;
    }

    @Override
    public String getHolderId() {
        return holderId;
    }

    @Override
    public long getLeaseMilliseconds() {
        return leaseMilliseconds;
    }

    @Override
    public long getSigningTime() {
        // Signing time is the leaseAt value, in milliseconds per SyncLock.
        return leaseAt;
    }

    @Override
    public String toString() {
        // The holder ID appears under the label ownerId in this text.
        return "RedisSyncLock{" +
                "lockId='" + lockId + '\'' +
                ", ownerId='" + holderId + '\'' +
                ", leaseMilliseconds=" + leaseMilliseconds +
                ", leaseAt=" + leaseAt +
                '}';
    }
}
