/*
 * Stores and reads Java objects in Redis through Jedis, covering plain values, lists, sets,
 * hashes, expiry, Lua scripts and pub/sub. Every public operation hands a lambda to compute or
 * execute, which take a connection from the RedisConnectionFactory, run the command, wrap any
 * exception and always close the connection or return it to the pool. Keys pass through realKey
 * from the base class and become bytes via serializeKey. Values and hash fields are
 * Java-serialized by serializeValue and restored by unSerializeValue, so data written here is only
 * readable by code that uses the same scheme.
 */
package org.ixvodex.jbolt.framework.redis.impl;

import java.io.Closeable;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Castor;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.lambda.ComputeWith1Args;
import org.ixvodex.jbolt.framework.common.util.lambda.ExecuteWith1Args;
import org.ixvodex.jbolt.framework.redis.RedisCache;
import org.ixvodex.jbolt.framework.redis.RedisConnectionFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;
import redis.clients.jedis.args.ListPosition;
import redis.clients.jedis.params.SetParams;

/**
 * RedisCache interface default implementation
 *
 */
public class DefaultRedisCache extends AbstractRedisCache implements RedisCache {
    /**
     * Source of every connection used by compute and execute; it is read on each call, so a
     * replacement through setFactory affects the next operation.
     */
    private RedisConnectionFactory factory;

    /**
     * The database number is read from the factory's config once, here, and handed with group to
     * the base class, which builds key names from them.
     */
    public DefaultRedisCache(String group, RedisConnectionFactory connectionFactory) {
        super(connectionFactory.getConfig().getDatabase(), group);
        this.factory = connectionFactory;
    }

    /**
     * set redis connection factory
     *
     * @param factory a RedisConnectionFactory instance
     */
    public void setFactory(RedisConnectionFactory factory) {
        // Only the connection source changes; the database and group given to the base class at
        // construction stay as they were.
        this.factory = factory;
    }

    /**
     * return whether the specified key exists.
     *
     * @param key the key
     * @return true:existed, false:not exist
     */
    @Override
    public boolean exists(String key) {
        return compute(conn -> conn.exists(realKey(key)));
    }

    @Override
    public Set<String> findKeysWithPrefix(String prefix) {
        // The prefix is matched with the KEYS command as a glob, so glob characters in prefix act
        // as wildcards, and KEYS walks the whole keyspace of the database.
        String key=realKey(prefix);
        Set<String> rs = new HashSet<>();
        for (String k : compute(conn -> conn.keys(key + "*"))) {
            // Strips the namespace that realKey adds, measured by its length for an empty key; if
            // realKey("") is 6 characters long, a matched key of 11 characters comes back as its
            // last 5.
            rs.add(k.substring(realKey("").length()));
        }
        return rs;
    }

    @Override
    public void set(String key, Object value) {
        // A plain SET overwrites the value and also clears any expiry the key had.
        execute(conn -> conn.set(serializeKey(key), serializeValue(value)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return compute(conn -> unSerializeValue(conn.get(serializeKey(key))));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getSet(String key, Object value) {
        // GETSET replaces the value and returns the old one deserialized in a single command, or
        // null when the key did not exist.
        return compute(conn -> unSerializeValue(conn.getSet(serializeKey(key), serializeValue(JBolt.cast(value)))));
    }

    @Override
    public void remove(String... keys) {
        // Key names are built by Cs.mixJoin from getKeyPrefix(), the given keys and ":" rather
        // than through serializeKey, and all of them go to a single DEL.
        execute(conn -> conn.del(Cs.mixJoin(new String[]{getKeyPrefix()}, keys, ":")));
    }

    @Override
    public void remove(Collection<String> keys) {
        // Converts to an array and delegates, so both overloads build key names the same way.
        remove(Cs.toArray(keys, String.class));
    }

    @Override
    public void pushList(String key, List<Object> list) {
        execute(conn -> conn.rpush(serializeKey(key), serializeValues(list)));
    }

    @Override
    public long getListSize(String key) {
        return compute(conn -> conn.llen(serializeKey(key)));
    }

    @Override
    public void pushListLeft(String key, List<Object> items) {
        // LPUSH inserts items one at a time at the head, so they end up reversed: pushing [a, b]
        // onto [c] gives [b, a, c].
        execute(conn -> conn.lpush(serializeKey(key), serializeValues(items)));
    }

    @Override
    public void pushListBefore(String key, Object target, Object item) {
        // The target is found by comparing serialized bytes, so only an element whose serialized
        // form is byte-identical matches; with no match nothing is inserted.
        execute(conn -> conn.linsert(serializeKey(key), ListPosition.BEFORE, serializeValue(target), serializeValue(item)));
    }

    @Override
    public void pushListAfter(String key, Object target, Object item) {
        execute(conn -> conn.linsert(serializeKey(key), ListPosition.AFTER, serializeValue(target), serializeValue(item)));
    }

    @Override
    public <T> T getListItem(String key, long index) {
        // Negative indexes count from the tail, so -1 is the last element; an index out of range
        // gives null.
        return compute(conn -> unSerializeValue(conn.lindex(serializeKey(key), index)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> getListAll(String key) {
        // The range 0 to -1 covers the whole list; a missing key gives an empty list.
        return compute(conn -> unSerializeValues(conn.lrange(serializeKey(key), 0, -1)));
    }

    public void setListItem(String key, long index, Object item) {
        execute(conn -> conn.lset(serializeKey(key), index, serializeValue(item)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T shiftListItem(String key) {
        return compute(conn -> unSerializeValue(conn.lpop(serializeKey(key))));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> shiftListItems(String key, int count) {
        // LPOP with a count returns up to count items from the head; a null reply passes through
        // unSerializeValues as null.
        return compute(conn -> unSerializeValues(conn.lpop(serializeKey(key), count)));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T popListItem(String key) {
        return compute(conn -> unSerializeValue(conn.rpop(serializeKey(key))));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> List<T> popListItems(String key, int count) {
        return compute(conn -> unSerializeValues(conn.rpop(serializeKey(key), count)));
    }

    @Override
    public void pushSet(String key, Set<Object> set) {
        execute(conn -> conn.sadd(serializeKey(key), serializeValues(set)));
    }

    @Override
    public long getSetSize(String key) {
        return compute(conn -> conn.scard(serializeKey(key)));
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T> Set<T> getSetAll(String key) {
        // Elements come back in a HashSet, so no order is kept.
        return compute(conn -> unSerializeValues(conn.smembers(serializeKey(key))));
    }


    @Override
    public boolean containsSetItem(String key, Object item) {
        // Membership is tested on serialized bytes, so the item must serialize exactly as it did
        // when it was added.
        return compute(conn -> conn.sismember(serializeKey(key), serializeValue(item)));
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T> T randomGetSetItem(String key) {
        return compute(conn -> unSerializeValue(conn.srandmember(serializeKey(key))));
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> randomGetSetItems(String key, int count) {
        return compute(conn -> unSerializeValues(conn.srandmember(serializeKey(key), count)));
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T> Set<T> interSets(String... keys) {
        JBolt.requireNotEmpty(keys, "keys");
        // requireNotEmpty stops SINTER from being sent with no keys; unionSets does the same for
        // SUNION.
        return compute(conn -> unSerializeValues(conn.sinter(serializeKeys(keys))));
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T> Set<T> unionSets(String... keys) {
        JBolt.requireNotEmpty(keys, "keys");
        return compute(conn -> unSerializeValues(conn.sunion(serializeKeys(keys))));
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T> Set<T> diffSets(String... keys) {
        return compute(conn -> unSerializeValues(conn.sdiff(serializeKeys(keys))));
    }


    @Override
    public void removeSetItem(String key, Object... item) {
        execute(conn -> conn.srem(serializeKey(key), serializeValues(item)));
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T> Set<T> randomPopSetItems(String key, int count) {
        return compute(conn -> unSerializeValues(conn.spop(serializeKey(key), count)));
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T> T randomPopSetItem(String key) {
        return compute(conn -> unSerializeValue(conn.spop(serializeKey(key))));
    }


    @Override
    public void moveSetItem(String fromKey, String toSetKey, Object item) {
        execute(conn -> conn.smove(serializeKey(fromKey), serializeKey(toSetKey), serializeValue(item)));
    }


    @Override
    public void pushHash(String key, Map<String, Object> hash) {
        // Field names and values are both Java-serialized, matching how the single-field pushHash,
        // containsHashKey and getHashValue encode hashKey.
        execute(conn -> conn.hset(serializeKey(key), serializeValues(hash)));
    }


    @Override
    public void pushHash(String key, String hashKey, Object value) {
        execute(conn -> conn.hset(serializeKey(key), serializeValue(hashKey), serializeValue(value)));
    }

    @Override
    public long getHashSize(String key) {
        return compute(conn -> conn.hlen(serializeKey(key)));
    }


    @Override
    public boolean containsHashKey(String key, String hashKey) {
        return compute(conn -> conn.hexists(serializeKey(key), serializeValue(hashKey)));
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T> Map<String, T> getHashAll(String key) {
        return compute(conn -> unSerializeValues(conn.hgetAll(serializeKey(key))));
    }


    @Override
    public Set<String> getHashKeys(String key) {
        // Field names are deserialized from their Java-serialized form, giving back the original
        // strings.
        return compute(conn -> unSerializeValues(conn.hkeys(serializeKey(key))));
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T> T getHashValue(String key, String hashKey) {
        return compute(conn -> unSerializeValue(conn.hget(serializeKey(key), serializeValue(hashKey))));
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> getHashValues(String key) {
        return compute(conn -> unSerializeValues(conn.hvals(serializeKey(key))));
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> getHashValues(String key, Object... hashKeys) {
        return compute(conn -> unSerializeValues(conn.hmget(serializeKey(key), serializeValues(hashKeys))));
    }


    @Override
    public void removeHashItem(String key, Object... hashKeys) {
        execute(conn -> conn.hdel(serializeKey(key), serializeValues(hashKeys)));
    }

    @Override
    public List<Object> randomGetHashKeys(String key, int count) {
        return compute(conn -> unSerializeValues(conn.hrandfield(serializeKey(key), count)));
    }


    @Override
    public Object randomGetHashKey(String key) {
        return compute(conn -> unSerializeValue(conn.hrandfield(serializeKey(key))));
    }


    @Override
    public void setExpireIn(String key, long milliseconds) {
        execute(conn -> conn.pexpire(serializeKey(key), milliseconds));
    }


    /**
     * PTTL returns the remaining milliseconds, -1 when the key has no expiry and -2 when the key
     * does not exist.
     */
    @Override
    public Long getExpireIn(String key) {
        return compute(conn -> conn.pttl(serializeKey(key)));
    }


    @Override
    public void set(String key, Object value, long expireMilliseconds) {
        // SET with PX writes the value and its expiry in one command; the expiry must be positive.
        execute(conn -> conn.set(serializeKey(key), serializeValue(value), SetParams.setParams().px(expireMilliseconds)));
    }

    @Override
    public void setString(String key, String value, long expireMilliseconds) {
        // Unlike set, the value is stored as the raw string under the prefixed key, without Java
        // serialization.
        execute(conn -> conn.set(realKey(key), value, SetParams.setParams().px(expireMilliseconds)));
    }


    @Override
    public <T> T getSet(String key, Object value, long expireMilliseconds) {
        return compute(conn -> {
            byte[] sk = serializeKey(key);
            T v = unSerializeValue(conn.getSet(sk, serializeValue(value)));
            // The expiry is set by a second command after GETSET on the same connection, so for a
            // moment the key exists without the new expiry.
            conn.pexpire(sk, expireMilliseconds);
            return v;
        });
    }


    @Override
    public void pushList(String key, List<Object> list, long expireMilliseconds) {
        execute(conn -> {
            byte[] sk = serializeKey(key);
            // The list is extended first, then PEXPIRE resets the expiry of the whole list, not
            // only of the new items; pushSet and pushHash follow the same order.
            conn.rpush(sk, serializeValues(list));
            conn.pexpire(sk, expireMilliseconds);
        });
    }


    @Override
    public void pushSet(String key, Set<Object> set, long expireMilliseconds) {
        execute(conn -> {
            byte[] sk = serializeKey(key);
            conn.sadd(sk, serializeValues(set));
            conn.pexpire(sk, expireMilliseconds);
        });
    }

    @Override
    public void pushHash(String key, Map<String, Object> hash, long expireMilliseconds) {
        execute(conn -> {
            byte[] sk = serializeKey(key);
            conn.hset(sk, serializeValues(hash));
            conn.pexpire(sk, expireMilliseconds);
        });
    }


    @SuppressWarnings("unchecked")
    @Override
    public <T> T exec(String script, Class<T> returnType, List<String> keys, List<String> args) {
        // Keys get the same prefixing through realKeyList while args are passed unchanged; the
        // script runs even when returnType is null.
        Object rs = compute(conn -> conn.eval(script, realKeyList(keys), args));
        // A null returnType discards the reply, so a script can be run only for its effects.
        if (null == returnType) {
            return null;
        }
        return (T) Castor.me(rs).castTo(returnType);
    }


    @Override
    public void subscribeOnChannels(JedisPubSub pubSub, String... channels) {
        // SUBSCRIBE blocks until pubSub unsubscribes, so it runs on a thread from JBolt.threadRun
        // and holds its connection until then; execute closes it afterwards.
        JBolt.threadRun(() -> execute(conn -> conn.subscribe(pubSub, channels)));
    }


    @Override
    public void subscribeOnPatternChannels(JedisPubSub pubSub, String... patterns) {
        JBolt.threadRun(() -> execute(conn -> conn.psubscribe(pubSub, patterns)));
    }

    /**
     * Opens one connection per call; if getConnection throws, connection stays null and close
     * skips it.
     */
    private <T> T compute(ComputeWith1Args<Jedis, T> fn) {
        Jedis connection = null;
        try {
            connection = this.factory.getConnection();
            return fn.process(connection);
        } catch (Exception e) {
            // Checked and unchecked exceptions alike leave through JBolt.wrapThrow, after the
            // finally block has closed the connection.
            throw JBolt.wrapThrow(e);
        } finally {
            close(connection);
        }
    }


    private void execute(ExecuteWith1Args<Jedis> fn) {
        Jedis connection = null;
        try {
            connection = this.factory.getConnection();
            fn.process(connection);
        } catch (Exception e) {
            throw JBolt.wrapThrow(e);
        } finally {
            close(connection);
        }
    }

    /**
     * Failures of quit and disconnect are caught and dropped so that both steps run and close
     * never throws out of a finally block.
     */
    private void close(Jedis conn) {
        if (null != conn) {
            // For pooled connections, closing hands the connection back to the pool; otherwise
            // QUIT ends the session before the socket is dropped.
            if (this.factory.usePool()) {
                Ios.safeClose(new Closeable[]{conn});
            } else {
                try {
                    conn.quit();
                } catch (Exception e) {

                }
                try {
                    conn.disconnect();
                } catch (Exception e) {

                }
            }
        }
    }

    private byte[] bytesKey(String key) {
        return key.getBytes(StandardCharsets.UTF_8);
    }

    private byte[] serializeKey(String key) {
        return Bs.str2bytes(realKey(key));
    }

    private byte[][] serializeKeys(String... keys) {
        byte[][] rs = new byte[keys.length][];
        int index = 0;
        for (String key : keys) {
            rs[index++] = serializeKey(key);
        }
        return rs;
    }

    private byte[] serializeValue(Object value) {
        if (null == value) {
            return null;
        }
        // null maps to null rather than to bytes; any other value must be Serializable or the cast
        // throws ClassCastException.
        return Os.serialize((Serializable) JBolt.cast(value));
    }


    /**
     * Lists and sets use this overload; varargs arrays use the next one, which sizes its result up
     * front.
     */
    private byte[][] serializeValues(Iterable<?> iterable) {
        List<byte[]> rs = new ArrayList<>();
        for (Object item : iterable) {
            rs.add(serializeValue(item));
        }
        return rs.toArray(new byte[0][]);
    }

    private byte[][] serializeValues(Object[] array) {
        byte[][] rs = new byte[array.length][];
        int index = 0;
        for (Object item : array) {
            rs[index++] = serializeValue(item);
        }
        return rs;
    }

    private Map<byte[], byte[]> serializeValues(Map<?, ?> map) {
        // LinkedHashMap keeps the entry order of map, and byte[] keys compare by identity, so each
        // entry stays separate.
        Map<byte[], byte[]> rs = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            rs.put(serializeValue(entry.getKey()), serializeValue(entry.getValue()));
        }
        return rs;
    }

    @SuppressWarnings("unchecked")
    private <T> T unSerializeValue(byte[] value) {
        if (null == value) {
            return null;
        }
        return (T) JBolt.cast(Os.unSerialize(value));
    }

    private <T> List<T> unSerializeValues(List<byte[]> values) {
        if (null == values) {
            return null;
        }
        List<T> rs = new ArrayList<>();
        for (byte[] bytes : values) {
            rs.add(unSerializeValue(bytes));
        }
        return rs;
    }

    private <T> Set<T> unSerializeValues(Set<byte[]> values) {
        if (null == values) {
            return null;
        }
        // Deserialized elements that are equal collapse into one entry here.
        Set<T> rs = new HashSet<>();
        for (byte[] bytes : values) {
            rs.add(unSerializeValue(bytes));
        }
        return rs;
    }

    private <K, V> Map<K, V> unSerializeValues(Map<byte[], byte[]> map) {
        // Serves hgetAll, whose field names are deserialized the same way as its values.
        Map<K, V> rs = new LinkedHashMap<>();
        for (Map.Entry<byte[], byte[]> entry : map.entrySet()) {
            rs.put(unSerializeValue(entry.getKey()), unSerializeValue(entry.getValue()));
        }
        return rs;
    }
}
