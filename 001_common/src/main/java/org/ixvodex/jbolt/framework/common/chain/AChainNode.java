/*
 * Holds a chain node's name and parameter map and reads typed settings from it, converting through
 * Castor when the stored type differs.
 */
package org.ixvodex.jbolt.framework.common.chain;

import java.util.HashMap;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.cast.Castor;

/**
 * 抽象节点，保存节点名称与配置参数。子类只需实现 execute。
 *
 * @param <T> 节点可以处理的类型。
 */
public abstract class AChainNode<T> implements ChainNode<T> {

    private String name;
    /**
     * Starts empty so getConfig works even before configure is called.
     */
    private Map<String, Object> params = new HashMap<>();

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * ChainNodeFactory.createNode calls this on every creation; null becomes an empty map.
     */
    public void configure(Map<String, Object> params) {
        this.params = null == params ? new HashMap<>() : params;
    }

    /**
     * Runs right after configure. Subclasses override it to read their own settings.
     */
    public void initConfigure(Map<String, Object> params) {
    }

    /**
     * 读取节点配置，缺失时返回默认值，类型不符时转换。
     */
    public <V> V getConfig(String key, Class<V> type, V def) {
        final Object value = params.get(key);
        if (null == value) {
            return def;
        }
        // Only a missing or null entry yields the default; e.g. the string "8080" read as Integer
        // goes through Castor, while a stored Integer is returned as is.
        return type.isInstance(value) ? type.cast(value) : Castor.me(value).castTo(type);
    }
}
