/*
 * Hands out one RedisCache per group name, all sharing this factory's connection factory, and
 * offers a lazily built process-wide default instance. getCache caches instances in a concurrent
 * map, while getFactory builds a fresh, uncached factory on every call.
 */
package org.ixvodex.jbolt.framework.redis.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ixvodex.jbolt.framework.redis.RedisCache;
import org.ixvodex.jbolt.framework.redis.RedisCacheConfig;
import org.ixvodex.jbolt.framework.redis.RedisCacheFactory;
import org.ixvodex.jbolt.framework.redis.RedisConnectionFactory;

/**
 * RedisCacheFactory interface default implementation
 *
 */
public class DefaultRedisCacheFactory implements RedisCacheFactory {
    private final Map<String,RedisCache> CACHES=new ConcurrentHashMap<>();
    private final RedisConnectionFactory connectionFactory;
    private static volatile RedisCacheFactory SELF;
    /**
     * Double-checked locking on the volatile SELF builds the default factory only once, even when
     * first calls race.
     */
    public static RedisCacheFactory getDefaultFactory(){
        if(null==SELF){
            synchronized (DefaultRedisCacheFactory.class){
                if(null==SELF){
                    SELF=new DefaultRedisCacheFactory(DefaultRedisConnectionFactory.getDefaultFactory());
                }
            }
        }
        return SELF;
    }
    public static RedisCacheFactory getFactory(RedisCacheConfig config){
        return new DefaultRedisCacheFactory(DefaultRedisConnectionFactory.getFactory(config));
    }

    /**
     * create a DefaultRedisCacheFactory instance
     * @param connectionFactory the redis connection factory
     */
    public DefaultRedisCacheFactory(RedisConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    @Override
    public RedisCache getCache(String group) {
        // computeIfAbsent creates at most one cache per group, so repeated calls return the same
        // instance.
        return CACHES.computeIfAbsent(group, (key)->{
           return new DefaultRedisCache(group,connectionFactory);
        });
    }
}
