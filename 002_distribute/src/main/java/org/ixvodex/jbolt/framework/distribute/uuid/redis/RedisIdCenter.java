/*
 * Hands out id generators whose worker numbers, 0 to 63, are reserved as Redis keys, so each
 * number is held by one instance while its key exists. getGenerator takes an instance id from the
 * synchronizer, claims the first free slot by script, builds a RedisIdGenerator on that number and
 * starts renewal. Each slot key is a hash whose field is the owner's instance id, which renewal
 * checks before extending the TTL.
 */
package org.ixvodex.jbolt.framework.distribute.uuid.redis;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Ts;
import org.ixvodex.jbolt.framework.distribute.sync.Synchronizer;
import org.ixvodex.jbolt.framework.distribute.sync.config.SyncConfig;
import org.ixvodex.jbolt.framework.distribute.sync.impl.redis.RedisSynchronizer;
import org.ixvodex.jbolt.framework.distribute.uuid.IdCenter;
import org.ixvodex.jbolt.framework.distribute.uuid.IdGenerator;
import org.ixvodex.jbolt.framework.distribute.uuid.exception.InsufficientWorkerIdException;
import org.ixvodex.jbolt.framework.redis.RedisCache;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于Redis的 IdCenter 实现类
 *
 */
public class RedisIdCenter implements IdCenter {
    private static final Logger log = LoggerFactory.getLogger("jbolt.distribute.uuid");

    /**
     * Claims the first slot from 0 to 63 whose key does not exist, writing field ARGV[1] (instance
     * id) with value ARGV[2] (current timestamp) and a TTL of ARGV[3] ms. KEYS[1] is passed as an
     * empty string, so the key is just the slot number, e.g. "7". It returns "-1" when all 64
     * exist.
     */
    private static final String SCRIPT_ALLOCATE_WORKER_ID = ""
            + " for worker = 0, 63, 1 do\n"
            + "  local key = KEYS[1] .. tostring(worker)\n"
            + "   if redis.call('exists', key) == 0 then\n"
            + "    redis.call('hset', key, ARGV[1], ARGV[2])\n"
            + "    redis.call('pexpire', key, ARGV[3])\n"
            + "    return tostring(worker)\n"
            + "   end\n"
            + "  end\n"
            + " return tostring(-1)";
    /**
     * Extends the TTL only while the slot's hash still holds this instance id as a field,
     * returning "1". It returns "0" if the key expired or was claimed by another instance.
     */
    private static final String SCRIPT_AUTO_RENEWAL = ""
            + " if(redis.call('hexists', KEYS[1], ARGV[1]) == 1) then "
            + "  redis.call('pexpire', KEYS[1], ARGV[2]) "
            + "  return tostring(1)"
            + " end "
            + "return tostring(0)";
    private final String group;
    private final RedisCache cache;
    private final Synchronizer synchronizer;


    public RedisIdCenter(String group, RedisCache cache) {
        this.group = group;
        this.cache = cache;


        SyncConfig config = new SyncConfig();
        config.setGroup(group);
        this.synchronizer = new RedisSynchronizer(config, cache);
    }

    @Override
    public IdGenerator getGenerator(long baseTimestamp, long expiresIn) throws InsufficientWorkerIdException {
        // This id is the ownership field written into the slot hash and checked on every renewal.
        String id = String.valueOf(this.synchronizer.generateSyncId());

        Long workerId = cache.exec(SCRIPT_ALLOCATE_WORKER_ID,
                Long.class,
                Cs.asList(""),
                Cs.asList(id, String.valueOf(Ts.timestamp()), String.valueOf(expiresIn)));
        if (-1L == workerId) {
            throw new InsufficientWorkerIdException("Worker id has been fully allocated. [max=63]");
        }
        IdGenerator generator = new RedisIdGenerator(id, workerId.intValue(), baseTimestamp);
        this.autoRenewal(id, workerId.intValue(), expiresIn);
        return generator;
    }


    /**
     * 自动续约逻辑
     */
    private void autoRenewal(String id, int workerId, long expiresIn) {
        // Runs on a separate thread so getGenerator returns at once. The loop ends for good on the
        // first failed renewal, after which the worker number is no longer reserved in Redis.
        JBolt.threadRun(() -> {
            // 每隔有效期的三分之二续约一次，续约失败则停止
            JBolt.sleep((expiresIn / 3) * 2);
            boolean success = true;
            while (true) {
                Long renewal = cache.exec(SCRIPT_AUTO_RENEWAL, Long.class, Cs.asList(String.valueOf(workerId)), Cs.asList(id, String.valueOf(expiresIn)));
                success = 1 == renewal;
                if (!success) {
                    break;
                }
                if (log.isDebugEnabled()) {
                    log.debug("Renewal success. [group={}, instance={}, worker={}]", this.group, id, workerId);
                }
                JBolt.sleep((expiresIn / 3) * 2);
            }
        });
    }

}
