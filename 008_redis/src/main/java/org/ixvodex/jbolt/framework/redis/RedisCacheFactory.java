/*
 * Looks up a Redis cache by name for callers that need one.
 */
package org.ixvodex.jbolt.framework.redis;

public interface RedisCacheFactory {

	public RedisCache getCache(String name);

}
