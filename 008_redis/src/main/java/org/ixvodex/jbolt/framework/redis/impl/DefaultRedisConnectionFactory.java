/*
 * Builds Redis connections from a RedisCacheConfig, choosing once at construction between a
 * JedisPool and a new plain Jedis client per call. The constructor stores the config and runs
 * init, which sets either pool or jedisConfig, never both. getConnection and usePool then branch
 * on whether pool was set. A lazily built shared instance for the default config sits beside a
 * static method that makes a fresh factory on every call.
 */
package org.ixvodex.jbolt.framework.redis.impl;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.ixvodex.jbolt.framework.redis.RedisCacheConfig;
import org.ixvodex.jbolt.framework.redis.RedisConnectionFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * 默认的Redis连接池工厂类。
 * <p>
 *
 * 注意，此类中使用了更为底层的{@link DefaultJedisClientConfig}类。
 */
public class DefaultRedisConnectionFactory implements RedisConnectionFactory {
    /**
     * Written once under the class lock in getDefaultFactory; volatile makes the fully built
     * factory visible to threads that read it without taking the lock.
     */
    private static volatile DefaultRedisConnectionFactory DEFAULT_FACTORY;

    /** Redis缓存配置 */
    private final RedisCacheConfig config;
    /** Jedis连接池对象 */
    private JedisPool pool;
    /**
     * 连接配置对象。
     * <p>
     * 只有在不使用连接池时才会使用。
     */
    private DefaultJedisClientConfig jedisConfig;

    /**
     * 获取默认的连接池工厂对象。
     * @return {@link DefaultRedisConnectionFactory}
     */
    public static DefaultRedisConnectionFactory getDefaultFactory() {
        if (null == DEFAULT_FACTORY) {
            synchronized (DefaultRedisConnectionFactory.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating a factory.
                if (null == DEFAULT_FACTORY) {
                    DEFAULT_FACTORY = getFactory(RedisCacheConfig.getDefaultConfig());
                }
            }
        }
        return DEFAULT_FACTORY;
    }

    /**
     * 获取连接池工厂对象。
     * @param config {@link RedisCacheConfig}
     * @return {@link DefaultRedisConnectionFactory}
     */
    public static DefaultRedisConnectionFactory getFactory(RedisCacheConfig config) {
        // Not cached: each call builds a new factory, and when pooling is on, a new JedisPool with
        // it.
        return new DefaultRedisConnectionFactory(config);
    }

    /**
     * 构造函数。
     * @param config {@link RedisCacheConfig}
     */
    public DefaultRedisConnectionFactory(RedisCacheConfig config) {
        this.config = config;
        this.init();
    }

    /**
     * 初始化对象。
     */
    private void init() {
        // Pooling needs all three: a jedis section, a pool section inside it, and enabled set to
        // true; otherwise the direct-connection branch runs.
        if (null != config.getJedis() && null != config.getJedis().getPool() && config.getJedis().getPool().getEnabled()) {
            // 使用连接池
            RedisCacheConfig.Pool poolCfg = config.getJedis().getPool();
            GenericObjectPoolConfig<Jedis> poolConfig = new GenericObjectPoolConfig();

            poolConfig.setMaxTotal(poolCfg.getMaxActive());
            poolConfig.setMaxIdle(poolCfg.getMaxIdle());
            poolConfig.setMinIdle(poolCfg.getMinIdle());
            poolConfig.setTimeBetweenEvictionRuns(poolCfg.getTimeBetweenEvictionRuns());
            poolConfig.setMaxWait(poolCfg.getMaxWait());

            // The Duration timeout is converted to milliseconds and narrowed to int for the
            // JedisPool constructor, e.g. 3 seconds becomes 3000.
            this.pool = new JedisPool(
                poolConfig,
                config.getHost(),
                config.getPort(),
                (int) config.getTimeout().toMillis(), // 注意，接口是以毫秒来计时的
                config.getPassword(),
                config.getDatabase()
            );
        } else {
            // 不使用连接池
            this.jedisConfig = new DefaultJedisClientConfig();
            this.jedisConfig.setDatabase(config.getDatabase());
            this.jedisConfig.setPassword(config.getPassword());
            this.jedisConfig.setTimeout(config.getTimeout());
        }
    }

    @Override
    public Jedis getConnection() {
        Jedis conn;
        if (null != this.pool) {
            // Borrowed from the pool; closing this Jedis hands it back rather than ending the
            // connection.
            conn = this.pool.getResource();
        } else {
            // Without a pool, every call opens a separate client with the stored settings, so the
            // caller owns it and must close it.
            conn = new Jedis(config.getHost(), config.getPort(), this.jedisConfig);
        }
        return conn;
    }

    @Override
    public boolean usePool() {
        return null != this.pool;
    }

    @Override
    public RedisCacheConfig getConfig() {
        return config;
    }
}
