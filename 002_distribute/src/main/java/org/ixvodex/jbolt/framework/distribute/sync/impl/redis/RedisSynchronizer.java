/*
 * Implements a distributed, reentrant lock on Redis, with each check-and-set done in one Lua
 * script so it runs atomically on the server. The LOCKER hash names the current holder under
 * __HOLDER__ and keeps a hold count per applier. The QUEUE set lists waiting and holding appliers,
 * each backed by an expiring QUEUE# item key whose expiry event removes the member. lock enqueues
 * the applier, polls tryLock until it wins or the wait runs out, and may start a renewal thread.
 * unlock counts down and, at zero, deletes the lock, the item key and the set member and stops
 * renewal.
 */
package org.ixvodex.jbolt.framework.distribute.sync.impl.redis;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.lang.Stopwatch;
import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.common.util.Ts;
import org.ixvodex.jbolt.framework.distribute.sync.SyncApplier;
import org.ixvodex.jbolt.framework.distribute.sync.SyncExecutor;
import org.ixvodex.jbolt.framework.distribute.sync.SyncLock;
import org.ixvodex.jbolt.framework.distribute.sync.config.SyncConfig;
import org.ixvodex.jbolt.framework.distribute.sync.exception.LockExpiredException;
import org.ixvodex.jbolt.framework.distribute.sync.exception.LockWaitTimeoutException;
import org.ixvodex.jbolt.framework.distribute.sync.exception.UnlockerMismatchException;
import org.ixvodex.jbolt.framework.distribute.sync.impl.AbstractSynchronizer;
import org.ixvodex.jbolt.framework.redis.RedisCache;
import org.ixvodex.jbolt.framework.redis.listener.KeyExpiredEventListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedisSynchronizer extends AbstractSynchronizer {

    private static final Logger log = LoggerFactory.getLogger("jbolt.distribute.sync");

    /**
     * Redis hash for the lock: field __HOLDER__ names the holder, and a field per applier id
     * counts its reentrant holds, e.g. two tryLock calls by applier a leave a = 2.
     */
    private static final String KEY_LOCKER = "LOCKER";
    private static final String KEY_QUEUE = "QUEUE";
    /**
     * Prefix of each applier's item key, QUEUE# plus its id; its six characters are what the
     * expiry listener strips to get the id back.
     */
    private static final String KEY_QUEUE_ITEM_PREFIX = KEY_QUEUE + "#";
    /**
     * Base name of the per-second counter keys built by generateSyncId.
     */
    private static final String KEY_UNIQUE_ID = "UUID";

    private static final String HASH_KEY_HOLDER = "__HOLDER__";

    private final RedisCache cache;
    /**
     * Ids this instance has already enqueued, so repeated lock calls by one applier skip the Redis
     * enqueue; this set is local to the instance.
     */
    private final Set<String> queue = new HashSet<>();
    /**
     * The running renewal of each applier, shared by every synchronizer in the process and keyed
     * by group and applier id; an unlock through any of them drops it, which ends that renewal.
     */
    private static final Map<String, Object> renewals = new ConcurrentHashMap<>();

    public RedisSynchronizer(SyncConfig config, RedisCache cache) {
        super(config);
        this.cache = cache;

        // The listener is registered before checkQueue, so item keys that expire after the cleanup
        // still remove their members.
        this.cache.addKeyExpiredEventListener(getListener());

        checkQueue();
    }

    @Override
    public long generateSyncId() {
        // The script reads the server clock in seconds and increments a counter key for that
        // second, which expires after ten seconds; the id is seconds times 10000 plus the count,
        // e.g. the third call in second 42 gives 420003. replicate_commands lets the script write
        // after the nondeterministic time call.
        return cache.exec(
            " redis.replicate_commands()" +
            " local SECOND = redis.call('time')[1]" +
            " local KEY = KEYS[1] .. SECOND" +
            " local R = redis.call('incr', KEY)" +
            " if R == 1 then" +
            "  redis.call('expire', KEY, 10)" +
            " end" +
            " return tostring(SECOND * 10000 + R)",
            Long.class, Cs.asList(KEY_UNIQUE_ID), Os.EMPTY_STRING_LIST);
    }

    @Override
    public long getQueueSize() {
        // Counts waiting and holding appliers of every process sharing this Redis, including stale
        // members until their item keys expire.
        return cache.getSetSize(KEY_QUEUE);
    }

    @Override
    public SyncLock lock(SyncApplier applier, long leaseMilliseconds, long enduredMilliseconds, boolean autoRenewal) throws LockWaitTimeoutException {
        Stopwatch sw = Stopwatch.create().start();
        enterQueue(applier.getId(), enduredMilliseconds); // 入队列
        SyncLock lock;
        // Polls every millisecond; the stopwatch started before enqueueing, so enduredMilliseconds
        // bounds the whole call, not only the polling.
        while ((lock = tryLock(applier, leaseMilliseconds)) == null) {
            if (sw.duration() >= enduredMilliseconds) {
                leaveQueue(applier.getId());
                // On timeout the applier leaves the queue before the throw, and the message
                // carries the current holder read from __HOLDER__.
                throw new LockWaitTimeoutException(Ss.format("Lock timeout. [group={}, applier={}, holder={}]",
                    config.getGroup(), applier.getId(),
                    cache.exec("return redis.call('hget', KEYS[1], ARGV[1])", String.class, Cs.asList(KEY_LOCKER), Cs.asList(HASH_KEY_HOLDER))));
            }
            JBolt.sleep(1L);
        }
        if (autoRenewal) {
            autoRenewal(applier, leaseMilliseconds); // 自动续期
        }
        return lock;
    }

    private void enterQueue(String id, long waitTime) {
        // A second lock call by the same applier on this instance does nothing here until unlock
        // or the expiry listener clears the id.
        if (queue.contains(id)) { return; }
        queue.add(id);
        // Runs only when no item key exists: adds the id to QUEUE, stretches QUEUE's TTL to at
        // least the wait plus ten seconds, and sets the item key to expire after the wait, e.g.
        // wait 5000 ms gives QUEUE at least 15000 ms and the item key 5000 ms. A pttl of -1, no
        // expiry, is below the bound, so such a set gets a TTL too.
        cache.exec(
            " if redis.call('exists', KEYS[2]) == 0 then" +
            "  redis.call('sadd', KEYS[1], ARGV[1])" +
            "  local ttl = redis.call('pttl', KEYS[1])" +
            "  if ttl < ARGV[2] + 10000 then" +
            "   redis.call('pexpire', KEYS[1], ARGV[2] + 10000)" +
            "  end" +
            "  redis.call('psetex', KEYS[2], ARGV[2], 1)" +
            "  return tostring(1)" +
            " end" +
            " return tostring(0)",
            String.class, Cs.asList(KEY_QUEUE, KEY_QUEUE_ITEM_PREFIX + id),
            Cs.asList(id, String.valueOf(waitTime)));
    }

    private void leaveQueue(String id) {
        // Clears both the local id and the Redis entry, so the applier can enqueue again later.
        queue.remove(id);
        cache.exec(
            " redis.call('srem', KEYS[1], ARGV[1])" +
            " redis.call('del', KEYS[2])" +
            " return ''",
            String.class, Cs.asList(KEY_QUEUE, KEY_QUEUE_ITEM_PREFIX + id),
            Cs.asList(id));
    }

    // 监听队列成员的超时事件
    private KeyExpiredEventListener getListener() {
        return (channel, key) -> {
            // Reacts only to item keys; expiry of LOCKER or of the counter keys is ignored.
            if (!key.startsWith(KEY_QUEUE_ITEM_PREFIX)) { return; }
            // 超时队列成员出队
            leaveQueue(key.substring(6));
        };
    }

    // 自动续期
    private void autoRenewal(SyncApplier applier, long leaseMilliseconds) {
        // A fresh object identifies this renewal; putting it replaces any earlier one under the
        // same key, whose thread then stops at its next identity check.
        Object renewal = new Object();
        String renewalKey = config.getGroup() + "#" + applier.getId();
        renewals.put(renewalKey, renewal);
        JBolt.threadRun(() -> {
            // Renews after two thirds of the lease, e.g. every 2000 ms for a 3000 ms lease;
            // integer division gives 0 for leases under 3 ms, hence the 1 ms floor. In the script,
            // QUEUE's TTL is only extended when pttl is not negative, so a missing set or one
            // without a TTL is left alone.
            JBolt.sleep(Math.max(leaseMilliseconds / 3 * 2, 1L));
            // The loop ends once unlock dropped this renewal or this applier's field is gone from
            // LOCKER, meaning it expired. Each pass resets the lock and item-key TTLs to the lease.
            while (renewals.get(renewalKey) == renewal && cache.exec(
                " if redis.call('hexists', KEYS[1], ARGV[1]) == 1 then" +
                "   redis.call('pexpire', KEYS[1], ARGV[2])" +
                "   local ttl = redis.call('pttl', KEYS[2])" +
                "   if ttl >= 0 and ttl < ARGV[2] + 10000 then" +
                "     redis.call('pexpire', KEYS[2], tonumber(ARGV[2]) + 10000)" +
                "   end" +
                "   redis.call('pexpire', KEYS[3], tonumber(ARGV[2]))" +
                "   return tostring(1)" +
                " end" +
                " return tostring(0)",
                Long.class,
                Cs.asList(KEY_LOCKER, KEY_QUEUE, KEY_QUEUE_ITEM_PREFIX + applier.getId()),
                Cs.asList(String.valueOf(applier.getId()), String.valueOf(leaseMilliseconds)))
                == 1L) {
                if (log.isDebugEnabled()) {
                    log.debug("Renewal success. [group={}, applier={}]", config.getGroup(), applier.getId());
                }
                JBolt.sleep(Math.max(leaseMilliseconds / 3 * 2, 1L));
            }
        });
    }

    @Override
    public SyncLock tryLock(SyncApplier applier, long leaseMilliseconds) {
        long r;
        try {
            // Grants the lock when LOCKER is absent or already has this applier's field, which
            // makes it reentrant: the count rises, __HOLDER__ is rewritten and the lease TTL
            // restarts. The applier also joins QUEUE with an item key living for the lease, so its
            // expiry removes the member if the lock is never released.
            r = JBolt.cast(cache.exec(
                " if redis.call('exists', KEYS[1]) == 0 or redis.call('hexists', KEYS[1], ARGV[2]) == 1 then" +
                "   redis.call('hincrby', KEYS[1], ARGV[2], 1)" +
                "   redis.call('hset', KEYS[1], ARGV[1], ARGV[2])" +
                "   redis.call('pexpire', KEYS[1], ARGV[3])" +
                "   redis.call('sadd', KEYS[2], ARGV[2])" +
                "   local ttl = redis.call('pttl', KEYS[2])" +
                "   if ttl >= 0 and ttl < ARGV[3] + 10000 then" +
                "     redis.call('pexpire', KEYS[2], ARGV[3] + 10000)" +
                "   end" +
                "   redis.call('psetex', KEYS[3], ARGV[3], 1)" +
                "   return tostring(1)" +
                " end" +
                " return tostring(0)",
                Long.class,
                Cs.asList(KEY_LOCKER, KEY_QUEUE, KEY_QUEUE_ITEM_PREFIX + applier.getId()),
                Cs.asList(HASH_KEY_HOLDER, String.valueOf(applier.getId()), String.valueOf(leaseMilliseconds))));
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error(Ss.format("Lock failed. [group={}, applier={}]", config.getGroup(), applier.getId()), e);
            }
            // The failure is logged with group and applier and then passed on to the caller
            // unchanged.
            throw e;
        }
        // 0 means another applier holds the lock; lock retries whenever this returns null.
        if (r == 0L) { return null; }
        // The lock records holder, lease and local acquire time; unlock reads only the holder id
        // from it.
        SyncLock key = new RedisSyncLock(config.getGroup(), applier.getId(), leaseMilliseconds, Ts.timestamp());
        if (log.isInfoEnabled()) {
            log.info("Lock success. [group={}, applier={}]", config.getGroup(), applier.getId());
        }
        return key;
    }

    @Override
    public void unlock(SyncLock lock) throws UnlockerMismatchException, LockExpiredException {
        // Returns expired when LOCKER is gone, the current holder's id when this applier has no
        // field, countdown while holds remain, and unlocked after the last one, e.g. a lock taken
        // twice needs two unlocks, the first returning countdown. The last release deletes LOCKER
        // and also the applier's item key and set member.
        String rs = cache.exec(
            " if redis.call('exists', KEYS[1]) == 0 then" +
            "   return 'expired'" +
            " end" +
            " if redis.call('hexists', KEYS[1], ARGV[2]) == 0 then" +
            "   return redis.call('hget', KEYS[1], ARGV[1])" +
            " end" +
            " if redis.call('hincrby', KEYS[1], ARGV[2], -1) > 0 then" +
            "   return 'countdown'" +
            " else" +
            "   redis.call('del', KEYS[1])" +
            "   if redis.call('exists', KEYS[3]) == 1 then" +
            "     redis.call('del', KEYS[3])" +
            "     redis.call('srem', KEYS[2], ARGV[2])" +
            "   end" +
            "   return 'unlocked'" +
            " end",
            String.class,
            Cs.asList(KEY_LOCKER, KEY_QUEUE, KEY_QUEUE_ITEM_PREFIX + lock.getHolderId()),
            Cs.asList(HASH_KEY_HOLDER, String.valueOf(lock.getHolderId())));
        switch (rs) {
            case "countdown" : {
                if (log.isInfoEnabled()) {
                    log.info("Countdown success. [group={}, applier={}]", config.getGroup(), lock.getHolderId());
                }
                break;
            }
            case "unlocked" : {
                if (log.isInfoEnabled()) {
                    log.info("Unlock success. [group={}, applier={}]", config.getGroup(), lock.getHolderId());
                }
                // Dropping the id from the local set lets a later lock call by the same applier
                // enqueue again; dropping its renewal ends the renewal thread.
                queue.remove(lock.getHolderId());
                renewals.remove(config.getGroup() + "#" + lock.getHolderId());
                break;
            }
            case "expired" : {
                // The id leaves the local set so a new lock call can enqueue, and the exception
                // tells the caller the lease ran out before release.
                queue.remove(lock.getHolderId());
                String msg = Ss.format("Unlock rejected, the lock has expired. [group={}, applier={}]",
                    config.getGroup(), lock.getHolderId());
                if (log.isInfoEnabled()) { log.info(msg); }
                throw new LockExpiredException(msg);
            }
            // Any other value is the id held under __HOLDER__ by another applier; the script
            // changed nothing in that case.
            default : {
                String msg = Ss.format("Unlock rejected, holder mismatched. [group={}, applier={}, holder={}]",
                    config.getGroup(), lock.getHolderId(), rs);
                if (log.isInfoEnabled()) { log.info(msg); }
                throw new UnlockerMismatchException(msg);
            }
        }
    }

    @Override
    public SyncExecutor exec(SyncApplier applier, long leaseMilliseconds, long enduredMilliseconds, boolean autoRenewal) {
        // The executor gets this synchronizer together with the applier, lease, wait limit and
        // renewal flag.
        return new RedisSyncExecutor(this, applier, leaseMilliseconds, enduredMilliseconds, autoRenewal);
    }

    // 检查队列：移除已无对应成员键的队列成员
    private void checkQueue() {
        // KEYS[2] is the bare prefix, so each member's item key name is built inside the script;
        // afterwards getQueueSize no longer counts such members.
        cache.exec(
            " if redis.call('exists', KEYS[1]) then" +
            "   local queue = redis.call('smembers', KEYS[1])" +
            "   for index, value in ipairs(queue) do" +
            "     local holder = KEYS[2] .. value" +
            "     if redis.call('exists', holder) == 0 then" +
            "       redis.call('srem', KEYS[1], value)" +
            "     end" +
            "   end" +
            " end" +
            " return ''",
            String.class, Cs.asList(KEY_QUEUE, KEY_QUEUE_ITEM_PREFIX), Cs.asList());
    }

}
