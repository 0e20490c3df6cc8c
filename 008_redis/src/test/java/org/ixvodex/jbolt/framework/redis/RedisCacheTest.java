/*
 * Drives a cache named demo against a live Redis server. It covers plain values and expiry, lists,
 * sets, hashes, Lua scripts, caches kept apart by database, one cache per name under concurrent
 * lookups, and pub/sub with key-expiry events. The cache stores each key under its name and a
 * colon, as the raw demo:k1 check shows, and hands keys back without that prefix. Every test
 * starts by deleting all keys under the prefix, so data never carries over from one test to the
 * next.
 */
package org.ixvodex.jbolt.framework.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.redis.impl.DefaultRedisCacheFactory;
import org.ixvodex.jbolt.framework.redis.impl.DefaultRedisConnectionFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

/**
 * Needs a Redis server on localhost:6379 started with --notify-keyspace-events Ex.
 */
class RedisCacheTest {

    /**
     * The default config is localhost:6379, database 0 and no pool.
     */
    private final RedisCache c = DefaultRedisCacheFactory.getFactory(new RedisCacheConfig()).getCache("demo");

    @BeforeEach
    void clean() {
        // An empty prefix finds every key of this cache; the removal is skipped when nothing is
        // found.
        Set<String> keys = c.findKeysWithPrefix("");
        if (!keys.isEmpty()) {
            c.remove(keys);
        }
    }

    /**
     * A raw connection bypasses the cache prefix, so it must use full names such as demo:k1.
     * Callers close it with try-with-resources.
     */
    private static Jedis raw() {
        return DefaultRedisConnectionFactory.getFactory(new RedisCacheConfig()).getConnection();
    }

    @Test
    void valuesExpiryAndKeys() {
        c.set("k1", "v1");
        assertEquals("v1", c.get("k1"));
        try (Jedis raw = raw()) {
            assertTrue(raw.exists("demo:k1"));
        }
        // Returns the old value v1 and stores v2.
        assertEquals("v1", c.getSet("k1", "v2"));
        // the keys found can be passed back
        assertEquals(Set.of("k1"), c.findKeysWithPrefix("k"));
        assertEquals("v2", c.get(c.findKeysWithPrefix("k").iterator().next()));
        // the remaining time, -1 without expiry, -2 when absent
        assertEquals(-1L, c.getExpireIn("k1"));
        // Expiry is in milliseconds. After setting 5000 ms, the remaining time read back is a
        // little under that because time has passed.
        c.setExpireIn("k1", 5000);
        long left = c.getExpireIn("k1");
        assertTrue(left > 4000 && left <= 5000, "left=" + left);
        c.set("t", "v", 200);
        c.pushHash("hx", Map.of("f", 1), 200);
        assertEquals("v", c.get("t"));
        // Waiting twice the 200 ms expiry gives the server time to expire both keys. The expired
        // hash then reads back with size 0.
        JBolt.sleep(400);
        assertNull(c.get("t"));
        assertFalse(c.exists("t"));
        assertEquals(-2L, c.getExpireIn("t"));
        assertEquals(0L, c.getHashSize("hx"));
        c.remove("k1");
        assertFalse(c.exists("k1"));
    }

    @Test
    void listsAndSets() {
        c.pushList("l", List.of("a", "b", "c"));
        c.pushListLeft("l", List.of("z"));
        // The new item goes right after the pivot "a", which after the left push of z gives z, a,
        // a2, b, c.
        c.pushListAfter("l", "a", "a2");
        assertEquals(List.of("z", "a", "a2", "b", "c"), c.getListAll("l"));
        assertEquals("a2", c.getListItem("l", 2));
        // Shifting takes the head. Popping then takes two from the tail, last first (c then b),
        // which leaves a and a2.
        assertEquals("z", c.shiftListItem("l"));
        assertEquals(List.of("c", "b"), c.popListItems("l", 2));
        assertEquals(2L, c.getListSize("l"));

        c.pushSet("s", Set.of(1, 2));
        c.pushSet("s2", Set.of(2, 3));
        assertEquals(2L, c.getSetSize("s"));
        assertTrue(c.containsSetItem("s", 2));
        assertEquals(Set.of(1, 2), c.getSetAll("s"));
        assertEquals(Set.of(2), c.interSets("s", "s2"));
        assertEquals(Set.of(1, 2, 3), c.unionSets("s", "s2"));
        assertEquals(Set.of(1), c.diffSets("s", "s2"));
        // Moving 1 makes s2 hold {1, 2, 3}, and removing 3 leaves {1, 2}.
        c.moveSetItem("s", "s2", 1);
        c.removeSetItem("s2", 3);
        assertEquals(Set.of(1, 2), c.getSetAll("s2"));
    }

    @Test
    void hashesReadWhatTheyWrite() {
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("f1", "x1");
        h.put("f2", 2);
        c.pushHash("h", h);
        c.pushHash("h", "f3", 3L);
        // Values read back with their Java types: Integer 2 stays Integer and 3L stays Long. Map
        // equality would fail if one turned into the other.
        assertEquals(Map.of("f1", "x1", "f2", 2, "f3", 3L), c.getHashAll("h"));
        assertTrue(c.containsHashKey("h", "f3"));
        assertEquals("x1", c.getHashValue("h", "f1"));
        // Values come back in the order the fields were asked for.
        assertEquals(List.of("x1", 2), c.getHashValues("h", "f1", "f2"));
        assertEquals(Set.of("f1", "f2", "f3"), c.getHashKeys("h"));
        assertTrue(Set.of("f1", "f2", "f3").contains(c.randomGetHashKey("h")));
        // Asking for as many random keys as the hash holds returns all three. They are compared as
        // a set because their order is not fixed.
        assertEquals(Set.of("f1", "f2", "f3"), Set.copyOf(c.randomGetHashKeys("h", 3)));
        c.removeHashItem("h", "f1", "f3");
        assertEquals(1L, c.getHashSize("h"));
    }

    @Test
    void execSeesPrefixedKeys() {
        // The script returns the string "1", yet exec gives back 1L, so the reply is converted to
        // the requested type.
        assertEquals(1L, c.exec("return tostring(1)", Long.class, List.of("x"), List.of()));
        // Script keys get the cache prefix, so KEYS[1] is demo:x. The array and list overloads
        // behave the same.
        assertEquals("demo:x", c.exec("return KEYS[1]", String.class, new String[]{"x"}, new String[0]));
    }

    @Test
    void factoriesKeepTheirOwnCaches() {
        RedisCacheConfig cfg1 = new RedisCacheConfig();
        // Same cache name, database 1: a key written through c1 is not visible through c, which
        // uses database 0.
        cfg1.setDatabase(1);
        RedisCache c1 = DefaultRedisCacheFactory.getFactory(cfg1).getCache("demo");
        assertNotSame(c, c1);
        c1.set("m3", "x");
        assertFalse(c.exists("m3"));
        assertTrue(c1.exists("m3"));
        c1.remove("m3");
    }

    @Test
    void oneFactoryGivesOneCacheANameAcrossThreads() throws Exception {
        RedisConnectionFactory conns = DefaultRedisConnectionFactory.getFactory(new RedisCacheConfig());
        ExecutorService pool = Executors.newFixedThreadPool(16);
        try {
            for (int f = 0; f < 100; f++) {
                // Each round builds a new cache factory over the same connection factory. Sixteen
                // parallel lookups spread over the four names n0 to n3 must yield exactly four
                // instances, meaning a racing lookup for the same name returns the same cache. A
                // hundred rounds give a race more chances to show.
                RedisCacheFactory factory = new DefaultRedisCacheFactory(conns);
                List<Callable<RedisCache>> calls = new ArrayList<>();
                for (int i = 0; i < 16; i++) {
                    String name = "n" + i % 4;
                    calls.add(() -> factory.getCache(name));
                }
                Set<RedisCache> caches = new HashSet<>();
                // invokeAll cancels any call still running after 5 s, and get() on a cancelled
                // future throws, which fails the test.
                for (Future<RedisCache> r : pool.invokeAll(calls, 5, TimeUnit.SECONDS)) {
                    caches.add(r.get());
                }
                assertEquals(4, caches.size());
            }
        } finally {
            // Runs in finally so the pool's threads do not outlive a failing test.
            pool.shutdownNow();
        }
    }

    @Test
    void pubSubAndKeyExpiredListener() throws Exception {
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        JedisPubSub pubSub = new JedisPubSub() {
            @Override
            public void onMessage(String channel, String message) {
                got.add(channel + "=" + message);
            }
        };
        c.subscribeOnChannels(pubSub, "news");
        c.addKeyExpiredEventListener((channel, key) -> got.add(channel + "=" + key));
        // Gives both subscriptions time to register. publish returns the number of receivers, so 1
        // shows that the news subscriber got the message.
        JBolt.sleep(300);
        try (Jedis raw = raw()) {
            assertEquals(1L, raw.publish("news", "hello"));
        }
        assertEquals("news=hello", got.poll(2, TimeUnit.SECONDS));
        // Only the channel subscription ends; the expiry listener keeps running.
        pubSub.unsubscribe();
        c.set("x", "1", 200);
        // The event arrives on database 0's expired channel, and the listener gets the key without
        // the demo: prefix.
        assertEquals("__keyevent@0__:expired=x", got.poll(3, TimeUnit.SECONDS));
    }
}
