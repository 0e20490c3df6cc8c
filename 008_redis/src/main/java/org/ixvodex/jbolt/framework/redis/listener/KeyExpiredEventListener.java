package org.ixvodex.jbolt.framework.redis.listener;

/**
 * Redis键过期事件监听器。
 */
public interface KeyExpiredEventListener extends EventListener {
}
