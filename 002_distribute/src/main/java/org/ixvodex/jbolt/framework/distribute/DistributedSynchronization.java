/*
 * Builds Redis-backed synchronizers and ID centers over one shared RedisCacheFactory, naming each
 * cache from a fixed prefix plus the group, so equal groups map to the same cache name.
 */
package org.ixvodex.jbolt.framework.distribute;

import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.distribute.sync.Synchronizer;
import org.ixvodex.jbolt.framework.distribute.sync.config.SyncConfig;
import org.ixvodex.jbolt.framework.distribute.sync.impl.redis.RedisSynchronizer;
import org.ixvodex.jbolt.framework.distribute.uuid.IdCenter;
import org.ixvodex.jbolt.framework.distribute.uuid.redis.RedisIdCenter;
import org.ixvodex.jbolt.framework.redis.RedisCacheFactory;

public class DistributedSynchronization {

    private final RedisCacheFactory cacheFactory;

    public DistributedSynchronization(RedisCacheFactory cacheFactory) {
        this.cacheFactory = cacheFactory;
    }

    public RedisCacheFactory getCacheFactory() {
        return cacheFactory;
    }

    /**
     * Fills a fresh SyncConfig and delegates to the config overload.
     */
    public Synchronizer getSynchronizer(String group, int efficiency) {
        SyncConfig config = new SyncConfig();
        config.setGroup(group);
        config.setEfficiency(efficiency);
        return getSynchronizer(config);
    }

    public Synchronizer getSynchronizer(String group) {
        // Efficiency defaults to 50 here.
        return getSynchronizer(group, 50);
    }

    public Synchronizer getSynchronizer(SyncConfig config) {
        // The SYNC prefix differs from the UUID prefix used by getIdCenter, so a synchronizer and
        // an ID center of one group never share a cache.
        return new RedisSynchronizer(config, cacheFactory.getCache("JBOLT-FRAMEWORK:DISTRIBUTE:SYNC:" + Ss.upper(config.getGroup())));
    }

    public IdCenter getIdCenter(String group) {
        return new RedisIdCenter(group, cacheFactory.getCache("JBOLT-FRAMEWORK:DISTRIBUTE:UUID:" + Ss.upper(group)));
    }
}
