/*
 * Checks that the default config picks up the test application config, and that both the pooled
 * factory it yields and a direct factory built from plain defaults reach the server. It then shows
 * that a short command timeout fails a long server-side script on both kinds of connection.
 */
package org.ixvodex.jbolt.framework.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.List;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.lang.JBoltException;
import org.ixvodex.jbolt.framework.redis.impl.DefaultRedisCacheFactory;
import org.ixvodex.jbolt.framework.redis.impl.DefaultRedisConnectionFactory;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/**
 * Needs a Redis server on localhost:6379; src/test/resources/application.yml holds the redis section.
 */
class RedisConnectionTest {

    @Test
    void defaultConfigFromApplicationYmlAndConnections() {
        RedisCacheConfig cfg = RedisCacheConfig.getDefaultConfig();
        // Every asserted value differs from the field defaults (localhost, 2 s, 8 active, -1 ms),
        // so each one proves the key was read. The timeout of 3 s and max wait of 500 ms also
        // exercise duration parsing.
        assertEquals("127.0.0.1", cfg.getHost());
        assertEquals(6379, cfg.getPort());
        assertEquals(Duration.ofSeconds(3), cfg.getTimeout());
        assertEquals(4, cfg.getJedis().getPool().getMaxActive());
        assertEquals(Duration.ofMillis(500), cfg.getJedis().getPool().getMaxWait());

        RedisConnectionFactory pooled = DefaultRedisConnectionFactory.getDefaultFactory();
        assertTrue(pooled.usePool());
        try (Jedis conn = pooled.getConnection()) {
            assertEquals("PONG", conn.ping());
        }
        RedisConnectionFactory direct = DefaultRedisConnectionFactory.getFactory(new RedisCacheConfig());
        // A fresh config leaves the pool disabled, so this factory hands out direct connections.
        assertFalse(direct.usePool());
        try (Jedis conn = direct.getConnection()) {
            assertEquals("PONG", conn.ping());
        }
    }

    @Test
    void directAndPooledConnectionsUseConfiguredTimeout() {
        // keeps the server busy for 800 ms
        String busy = "local t = redis.call('time') local s = t[1] * 1000000 + t[2]"
            + " repeat t = redis.call('time') until t[1] * 1000000 + t[2] - s > 800000 return 1";
        // The same check runs first without a pool and then with one.
        for (boolean pooled : new boolean[] {false, true}) {
            RedisCacheConfig cfg = new RedisCacheConfig();
            cfg.setTimeout(Duration.ofMillis(300));
            cfg.getJedis().getPool().setEnabled(pooled);
            RedisCache cache = DefaultRedisCacheFactory.getFactory(cfg).getCache("demo");
            // The script runs for 800 ms against a 300 ms timeout, so exec fails. The socket
            // timeout is wrapped, which is why the cause chain is walked down to its root.
            JBoltException e = assertThrows(JBoltException.class, () -> cache.exec(busy, Long.class, List.of(), List.of()));
            Throwable root = e;
            while (null != root.getCause()) {
                root = root.getCause();
            }
            assertInstanceOf(SocketTimeoutException.class, root);
            JBolt.sleep(600); // lets the script end
        }
    }
}
