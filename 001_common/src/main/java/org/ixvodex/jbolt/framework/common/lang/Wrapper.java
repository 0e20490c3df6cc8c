/*
 * Holds one mutable reference of type T. get and set synchronize on the wrapper, so threads see
 * each other's updates. Counter reads and writes inst directly under that same lock.
 */
package org.ixvodex.jbolt.framework.common.lang;

import java.io.Serializable;

/**
 * 包装器
 *
 * @param <T> 包含的实例类型
 */
public class Wrapper<T> implements Serializable {

    public static <T> Wrapper<T> wrap() {
        // Creates an empty wrapper whose get returns null until set is called.
        return Wrapper.wrap(null);
    }

    public static <T> Wrapper<T> wrap(T inst) {
        return new Wrapper<>(inst);
    }

    protected T inst;

    protected Wrapper(T inst) {
        this.inst = inst;
    }

    /**
     * 获取实例
     *
     * @return 包含的实例
     */
    public synchronized T get() {
        return inst;
    }

    /**
     * 设置实例
     *
     * @param inst 要包含的实例
     */
    public synchronized void set(T inst) {
        this.inst = inst;
    }
}
