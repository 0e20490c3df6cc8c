/*
 * Subscribes to one database's key-expired event channel and relays each expired key, with the
 * configured prefix removed, to every registered listener.
 */
package org.ixvodex.jbolt.framework.redis.listener.sub;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.redis.listener.KeyExpiredEventListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 键过期事件订阅者。
 * <p>
 * 当有对象过期时，会通知到该订阅者。
 */
public class KeyExpiredEventListenerSub extends EventListenerSub<KeyExpiredEventListener> {
    private static final Logger log = LoggerFactory.getLogger("jbolt.redis.listener.keyExpires");

    public KeyExpiredEventListenerSub(int db, String keyPrefix) {
        super(db, keyPrefix);
    }

    @Override
    public String getChannel() {
        // Exact channel for expiry events of this database, e.g. db 3 gives
        // __keyevent@3__:expired; each message on it is the expired key.
        return "__keyevent@" + db + "__:expired";
    }

    @Override
    public String getChannelPattern() {
        // No pattern is offered; this subscriber names its channel only through getChannel.
        return null;
    }

    @Override
    public void onSubscribe(String channel, int subscribedChannels) {
        if (log.isInfoEnabled()) {
            log.info("Key expired event listener has subscribed. [channel={}, subscribed-channels={}]", channel, subscribedChannels);
        }
    }

    @Override
    public void onMessage(String channel, String message) {
        if (!message.startsWith(keyPrefix)) {
            // 帮助过滤无效事件
            return;
        }
        // Keys without the prefix returned above; here the prefix is cut off, e.g. prefix app: and
        // message app:user:1 give key user:1.
        final String key = message.substring(keyPrefix.length());
        for (KeyExpiredEventListener listener : listeners) {
            // Each listener gets its own task through JBolt.threadRun, receiving the channel and
            // the stripped key.
            JBolt.threadRun(() -> listener.onMessage(channel, key));
        }
    }

    @Override
    public void onPMessage(String pattern, String channel, String message) {
        if (!message.startsWith(keyPrefix)) {
            // 帮助过滤无效事件
            return;
        }
        // Pattern deliveries are filtered and stripped the same way as in onMessage, and listeners
        // get the concrete channel, not the pattern.
        final String key = message.substring(keyPrefix.length());
        for (KeyExpiredEventListener listener : listeners) {
            JBolt.threadRun(() -> listener.onMessage(channel, key));
        }
    }
}
