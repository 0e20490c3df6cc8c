package org.ixvodex.jbolt.framework.redis.listener.sub;

import java.util.HashSet;
import java.util.Set;

import org.ixvodex.jbolt.framework.redis.listener.EventListener;

import redis.clients.jedis.JedisPubSub;

/**
 * Redis事件订阅抽象类。
 */
public abstract class EventListenerSub<T extends EventListener> extends JedisPubSub {
    /** 监听器列表 */
    protected Set<T> listeners;
    /** 数据库 */
    protected int db;
    /** 键前缀 */
    protected String keyPrefix;

    /**
     * 构造函数。
     * @param db        数据库
     * @param keyPrefix 键前缀
     */
    public EventListenerSub(int db, String keyPrefix) {
        // A null keyPrefix is stored as is. Subclasses decide how the prefix is applied.
        this.db = db;
        this.keyPrefix = keyPrefix;
        // Being a set, adding an equal listener twice keeps one entry, and a single remove drops
        // it.
        this.listeners = new HashSet<>();
    }

    /**
     * 获取要订阅的通道名称。
     * <p>
     * 示例：__keyspace@0__:a
     * @return 通道名称
     */
    public abstract String getChannel();

    /**
     * 获取要订阅的通配模式。
     *
     * 可使用 * 来匹配通配通道。
     * <p>
     * 示例：Pattern：__keyspace@0__:*，Message：del，Channel：__keyspace@0__:a
     * 表示键a执行了一个删除操作。
     * @return 通配模式
     */
    public abstract String getChannelPattern();

    /**
     * 添加一个监听器。
     * @param listener 监听器
     */
    public void addEventListener(T listener) {
        this.listeners.add(listener);
    }

    /**
     * 移除一个监听器。
     * @param listener 监听器
     */
    public void removeEventListener(T listener) {
        this.listeners.remove(listener);
    }
}
