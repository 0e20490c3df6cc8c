/*
 * Base for Redis caches that namespaces keys as prefix:key and sets up one key-expiry subscription
 * for its database on demand. The first addKeyExpiredEventListener call builds the subscriber,
 * subscribes through the subclass's channel methods and marks the cache subscribed; later calls
 * only add listeners to it.
 */
package org.ixvodex.jbolt.framework.redis.impl;

import java.util.ArrayList;
import java.util.List;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.redis.RedisCache;
import org.ixvodex.jbolt.framework.redis.listener.KeyExpiredEventListener;
import org.ixvodex.jbolt.framework.redis.listener.sub.KeyExpiredEventListenerSub;

public abstract class AbstractRedisCache implements RedisCache {

	private final int db;
	private String keyPrefix;

	private KeyExpiredEventListenerSub keyExpiredEventListenerSub;
	private volatile boolean subscribed;

	public AbstractRedisCache(int db, String keyPrefix) {
		this.db = db;
		this.keyPrefix = keyPrefix;
		this.subscribed = false;
	}

	public void setKeyPrefix(String keyPrefix) {
		this.keyPrefix = keyPrefix;
	}

	public String getKeyPrefix() {
		return keyPrefix;
	}
	
	/**
	 * Joins prefix and key with a colon: prefix "app" and key "user" give "app:user", and an empty
	 * key gives "app:", which the expiry subscriber receives.
	 */
	public String realKey(String key) {
		return getKeyPrefix() + ":" + key;
	}

	public List<String> realKeyList(List<String> keys) {
		List<String> rs = new ArrayList<>();
		for (String key : keys) {
			rs.add(realKey(key));
		}
		return rs;
	}

	public void addKeyExpiredEventListener(KeyExpiredEventListener listener) {
		if (!subscribed) {
			// Double-checked under the instance lock so concurrent first calls create only one
			// subscriber.
			synchronized (this) {
				if (!subscribed) {
					keyExpiredEventListenerSub = new KeyExpiredEventListenerSub(db, realKey(""));
					if (Ss.isNotBlank(keyExpiredEventListenerSub.getChannelPattern())) {
						subscribeOnPatternChannels(keyExpiredEventListenerSub, keyExpiredEventListenerSub.getChannelPattern());
					} else if(Ss.isNotBlank(keyExpiredEventListenerSub.getChannel())) {
						subscribeOnChannels(keyExpiredEventListenerSub, keyExpiredEventListenerSub.getChannel());
					}else {
						throw JBolt.makeThrow("Two methods must implement one. [getChannel(), getChannelPattern()]");
					}
					// Set only after subscribing succeeds, so a thrown exception leaves setup to
					// retry on the next add.
					this.subscribed = true;
				}
			}
		}
		keyExpiredEventListenerSub.addEventListener(listener);
	}
	
	public void removeKeyExpiredEventListener(KeyExpiredEventListener listener) {
		// With no listener ever added there is no subscriber, so removal does nothing.
		if (!subscribed) {
			return;
		}
		keyExpiredEventListenerSub.removeEventListener(listener);
	}

}
