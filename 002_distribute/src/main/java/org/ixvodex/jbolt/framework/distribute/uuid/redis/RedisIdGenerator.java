/*
 * Produces ids by delegating each nextLong call to the IdGen obtained for the given worker number
 * and base timestamp, keeping the Redis instance id alongside.
 */
package org.ixvodex.jbolt.framework.distribute.uuid.redis;

import org.ixvodex.jbolt.framework.common.snowflake.IdGen;
import org.ixvodex.jbolt.framework.distribute.uuid.IdGenerator;

/**
 * 实际产生ID的生成器
 *
 */
public class RedisIdGenerator implements IdGenerator {

    private final String instanceId;
    private final IdGen gen;


    public RedisIdGenerator(String instanceId, int workerId, long baseTimestamp) {
        this.instanceId = instanceId;
        this.gen = IdGen.getInstance(workerId, baseTimestamp);
    }


    @Override
    public long nextLong() {
        return this.gen.nextLong();
    }
}
