/*
 * Creates plain Chain objects by name. One lazily built instance is shared for every type argument
 * and cast on return.
 */
package org.ixvodex.jbolt.framework.common.chain;

import org.ixvodex.jbolt.framework.common.JBolt;

public class DefaultChainFactory<T> implements ChainFactory<T> {

    private static volatile DefaultChainFactory<?> instance;

    public static <T> DefaultChainFactory<T> getInstance() {
        // Double-checked locking on the volatile field creates the instance once, even when the
        // first calls come from several threads at the same time.
        if (null == instance) {
            synchronized (DefaultChainFactory.class) {
                if (null == instance) {
                    instance = new DefaultChainFactory<T>();
                }
            }
        }
        return JBolt.cast(instance);
    }

    @Override
    public Chain<T> createChain() {
        return new Chain<>();
    }

    @Override
    public Chain<T> createChain(String name) {
        return new Chain<>(name);
    }
}
