/*
 * Supplies Jedis connections, reports whether they are pooled, and exposes the cache
 * configuration.
 */
package org.ixvodex.jbolt.framework.redis;

import redis.clients.jedis.Jedis;

public interface RedisConnectionFactory {

	public Jedis getConnection();

	public boolean usePool();

	public RedisCacheConfig getConfig();

}
