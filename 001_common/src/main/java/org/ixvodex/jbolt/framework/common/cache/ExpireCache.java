/*
 * Declares the operations of a key-value cache that holds plain values, lists, sets and hashes,
 * each under a string key given without the cache name. Each structure has its own group of calls:
 * push, size, read, remove and random picks for lists, sets and hashes, plus set algebra across
 * several set keys. Expiry is handled either by setExpireIn on an existing key or by the overloads
 * at the end that store and set a time to live in one call. getExpireIn reports the remaining time
 * back, with -1 and -2 as special answers.
 */
package org.ixvodex.jbolt.framework.common.cache;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A named cache of single values, lists, sets and hashes under string keys, with expiry in
 * milliseconds. Keys are given and returned without the cache name.
 */
public interface ExpireCache {

    boolean exists(String key);

    /**
     * Both the prefix and the returned keys are without the cache name, like every other key here.
     */
    Set<String> findKeysWithPrefix(String prefix);

    void set(String key, Object value);

    <T> T get(String key);

    <T> T getSet(String key, Object value);

    /**
     * Two overloads remove several keys in one call: an array of keys here, a collection in the
     * next.
     */
    void remove(String... keys);

    void remove(Collection<String> keys);

    void pushList(String key, List<Object> list);

    long getListSize(String key);

    void pushListLeft(String key, List<Object> items);

    void pushListBefore(String key, Object target, Object item);

    void pushListAfter(String key, Object target, Object item);

    <T> T getListItem(String key, long index);

    <T> List<T> getListAll(String key);

    <T> T shiftListItem(String key);

    <T> List<T> shiftListItems(String key, int count);

    <T> T popListItem(String key);

    <T> List<T> popListItems(String key, int count);

    void pushSet(String key, Set<Object> set);

    long getSetSize(String key);

    <T> Set<T> getSetAll(String key);

    boolean containsSetItem(String key, Object item);

    <T> T randomGetSetItem(String key);

    <T> List<T> randomGetSetItems(String key, int count);

    <T> Set<T> interSets(String... keys);

    <T> Set<T> unionSets(String... keys);

    <T> Set<T> diffSets(String... keys);

    void removeSetItem(String key, Object... item);

    <T> Set<T> randomPopSetItems(String key, int count);

    <T> T randomPopSetItem(String key);

    void moveSetItem(String fromKey, String toSetKey, Object item);

    void pushHash(String key, Map<String, Object> hash);

    void pushHash(String key, String hashKey, Object value);

    long getHashSize(String key);

    boolean containsHashKey(String key, String hashKey);

    <T> Map<String, T> getHashAll(String key);

    Set<String> getHashKeys(String key);

    <T> T getHashValue(String key, String hashKey);

    <T> List<T> getHashValues(String key);

    <T> List<T> getHashValues(String key, Object... hashKeys);

    void removeHashItem(String key, Object... hashKeys);

    List<Object> randomGetHashKeys(String key, int count);

    Object randomGetHashKey(String key);

    /**
     * @param milliseconds time to live, relative to now
     */
    void setExpireIn(String key, long milliseconds);

    /**
     * @return the remaining milliseconds, -1 when the key has no expiry, -2 when it is absent
     */
    Long getExpireIn(String key);

    /**
     * The overloads from here on store a value and give it a time to live in milliseconds in a
     * single call, with the same unit that setExpireIn takes.
     */
    void set(String key, Object value, long expireMilliseconds);

    void setString(String key, String value, long expireMilliseconds);

    <T> T getSet(String key, Object value, long expireMilliseconds);

    void pushList(String key, List<Object> list, long expireMilliseconds);

    void pushSet(String key, Set<Object> set, long expireMilliseconds);

    void pushHash(String key, Map<String, Object> hash, long expireMilliseconds);

}
