/*
 * Holds the values needed to open Redis connections: host, port, database index, password, command
 * timeout and nested Jedis pool settings, with defaults set in the field initialisers.
 * getDefaultConfig overlays these from the app config's redis section, and toDuration parses its
 * duration values. Pool settings live in a Jedis object that holds a Pool, both created eagerly so
 * their defaults can be read and changed in place.
 */
package org.ixvodex.jbolt.framework.redis;

import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.config.Config;
import org.ixvodex.jbolt.framework.common.util.Kvs;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * Redis连接配置，默认连接 localhost:6379 且不使用连接池。
 */
public class RedisCacheConfig {
    /**
     * Anchored match for an optional minus sign, digits, optional whitespace and an optional
     * lowercase unit. "2s" and "500 ms" match, while "1.5s", "2S" or "2h" do not.
     */
    private static final Pattern PATTERN_DURATION = Pattern.compile("^(-?\\d+)\\s*(ms|s|m)?$");

    private String host = "localhost";
    private int port = 6379;
    private int database = 0;
    private String password;
    private Duration timeout = Duration.ofSeconds(2);
    /**
     * Created eagerly so getDefaultConfig can read and update the pool defaults through
     * getJedis().getPool() without a null check.
     */
    private Jedis jedis = new Jedis();

    /**
     * Binds the {@code redis} section of the application config (application.yml) to a new
     * config; absent keys keep their defaults. Durations are milliseconds or text such as 500ms,
     * 2s or 1m.
     * @return {@link RedisCacheConfig}
     */
    public static RedisCacheConfig getDefaultConfig() {
        RedisCacheConfig config = new RedisCacheConfig();
        // A missing app config, a missing redis section or a non-map value all leave every default
        // in place.
        Config appConfig = JBolt.getAppContext().getAppConfig();
        Object section = null == appConfig ? null : appConfig.get("redis");
        if (!(section instanceof Map)) {
            return config;
        }
        // Each getter is passed the current value as its default, so an absent key keeps the field
        // initialiser's value. Keys are looked up as the dotted strings written below.
        Kvs redis = Kvs.create(JBolt.<Map<String, ?>>cast(section));
        config.setHost(redis.getString("host", config.getHost()));
        config.setPort(redis.getInt("port", config.getPort()));
        config.setDatabase(redis.getInt("database", config.getDatabase()));
        String password = redis.getString("password", null);
        // A blank password, empty or whitespace only, is stored as null, the same as leaving it
        // out.
        config.setPassword(Ss.isBlank(password) ? null : password);
        // The raw value goes to toDuration, because it may be a number or a string with a unit.
        config.setTimeout(toDuration(redis.get("timeout"), config.getTimeout()));
        // This pool is the one held by this config's own Jedis object, so the setters below change
        // it in place.
        Pool pool = config.getJedis().getPool();
        pool.setEnabled(redis.getBoolean("jedis.pool.enabled", pool.getEnabled()));
        pool.setMaxActive(redis.getInt("jedis.pool.max-active", pool.getMaxActive()));
        pool.setMaxIdle(redis.getInt("jedis.pool.max-idle", pool.getMaxIdle()));
        pool.setMinIdle(redis.getInt("jedis.pool.min-idle", pool.getMinIdle()));
        pool.setMaxWait(toDuration(redis.get("jedis.pool.max-wait"), pool.getMaxWait()));
        pool.setTimeBetweenEvictionRuns(toDuration(redis.get("jedis.pool.time-between-eviction-runs"), pool.getTimeBetweenEvictionRuns()));
        return config;
    }

    /**
     * Null returns the default. Any Number is taken as milliseconds, so 3000 gives 3 s. Anything
     * else is trimmed and must match the pattern, otherwise the call throws.
     */
    private static Duration toDuration(Object value, Duration defValue) {
        if (null == value) {
            return defValue;
        }
        if (value instanceof Number) {
            return Duration.ofMillis(((Number) value).longValue());
        }
        Matcher matcher = PATTERN_DURATION.matcher(value.toString().trim());
        if (!matcher.matches()) {
            throw JBolt.makeThrow("Invalid duration. [value={}]", value);
        }
        // A digit string beyond the long range makes parseLong throw NumberFormatException instead
        // of the invalid-duration error.
        long amount = Long.parseLong(matcher.group(1));
        // "s" and "m" pick seconds and minutes, and every other case, "ms" included, is
        // milliseconds. For example, "2s" gives 2 s and "-1" gives -1 ms.
        switch (Ss.bvl(matcher.group(2), "ms")) {
            case "s": return Duration.ofSeconds(amount);
            case "m": return Duration.ofMinutes(amount);
            default: return Duration.ofMillis(amount);
        }
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getDatabase() {
        return database;
    }

    public void setDatabase(int database) {
        this.database = database;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Duration getTimeout() {
        return timeout;
    }

    public void setTimeout(Duration timeout) {
        this.timeout = timeout;
    }

    public Jedis getJedis() {
        return jedis;
    }

    public void setJedis(Jedis jedis) {
        this.jedis = jedis;
    }

    /**
     * Jedis客户端配置。
     */
    public static class Jedis {
        private Pool pool = new Pool();

        public Pool getPool() {
            return pool;
        }

        public void setPool(Pool pool) {
            this.pool = pool;
        }
    }

    /**
     * 连接池配置，默认不启用；-1 ms 表示无限等待、不做空闲回收。
     */
    public static class Pool {
        private boolean enabled = false;
        private int maxActive = 8;
        private int maxIdle = 8;
        private int minIdle = 0;
        private Duration maxWait = Duration.ofMillis(-1);
        private Duration timeBetweenEvictionRuns = Duration.ofMillis(-1);

        public boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getMaxActive() {
            return maxActive;
        }

        public void setMaxActive(int maxActive) {
            this.maxActive = maxActive;
        }

        public int getMaxIdle() {
            return maxIdle;
        }

        public void setMaxIdle(int maxIdle) {
            this.maxIdle = maxIdle;
        }

        public int getMinIdle() {
            return minIdle;
        }

        public void setMinIdle(int minIdle) {
            this.minIdle = minIdle;
        }

        public Duration getMaxWait() {
            return maxWait;
        }

        public void setMaxWait(Duration maxWait) {
            this.maxWait = maxWait;
        }

        public Duration getTimeBetweenEvictionRuns() {
            return timeBetweenEvictionRuns;
        }

        public void setTimeBetweenEvictionRuns(Duration timeBetweenEvictionRuns) {
            this.timeBetweenEvictionRuns = timeBetweenEvictionRuns;
        }
    }
}
