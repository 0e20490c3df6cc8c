/*
 * Base for per-use wrappers; printing falls back to the wrapped instance, or "null" when unset.
 */
package org.ixvodex.jbolt.framework.formula;

/**
 * 包装单元抽象类。
 * 每次使用时创建，包装引擎中注册的共享实例。
 */
public abstract class Wrapper<T extends Unit> extends Unit {

    /**
     * 注册的共享实例。
     */
    T instance;

    @Override
    public String toString() {
        return String.valueOf(instance);
    }
}
