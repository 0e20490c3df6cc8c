/*
 * Adapts the cache configuration to Jedis client settings, using the single timeout Duration,
 * converted to milliseconds and narrowed to int, for both connect and socket timeouts.
 */
package org.ixvodex.jbolt.framework.redis.impl;

import org.ixvodex.jbolt.framework.redis.RedisCacheConfig;

import redis.clients.jedis.JedisClientConfig;

public class DefaultJedisClientConfig extends RedisCacheConfig implements JedisClientConfig {

    @Override
    public int getConnectionTimeoutMillis() {
        return (int) getTimeout().toMillis();
    }

    @Override
    public int getSocketTimeoutMillis() {
        return (int) getTimeout().toMillis();
    }
}
