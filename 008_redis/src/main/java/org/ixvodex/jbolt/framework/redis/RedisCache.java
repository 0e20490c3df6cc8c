/*
 * Describes a Redis-backed expiring cache that can run scripts with key and argument lists,
 * subscribe to channels or channel patterns through a Jedis pub/sub handler, and register
 * key-expiry listeners.
 */
package org.ixvodex.jbolt.framework.redis;

import java.util.List;

import org.ixvodex.jbolt.framework.common.cache.ExpireCache;
import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.redis.listener.KeyExpiredEventListener;

import redis.clients.jedis.JedisPubSub;

public interface RedisCache extends ExpireCache {

	<T> T exec(String script, Class<T> returnType, List<String> keys, List<String> args);

	/**
	 * Array form that converts both arrays with Cs.asList and delegates to the list-based exec.
	 */
	default <T> T exec(String script, Class<T> returnType, String[] keys, String[] args) {
		return exec(script, returnType, Cs.asList(keys), Cs.asList(args));
	}

	void subscribeOnChannels(JedisPubSub jedisPubSub, String... channels);

	void subscribeOnPatternChannels(JedisPubSub jedisPubSub, String... pchannels);
	
	void addKeyExpiredEventListener(KeyExpiredEventListener listener);
	
	void removeKeyExpiredEventListener(KeyExpiredEventListener listener);
	
}
