/*
 * Supplies new chain node instances of a class named at construction. The class is loaded and
 * checked once, and each get call creates a new instance through FastClass.
 */
package org.ixvodex.jbolt.framework.common.chain;

import java.util.function.Supplier;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.reflect.fast.FastClass;
import org.ixvodex.jbolt.framework.common.reflect.fast.Faster;
import org.ixvodex.jbolt.framework.common.util.Cls;

public class ChainNodeSupplier<T> implements Supplier<T> {

    private final String className;
    private final FastClass<ChainNode<T>> fastClass;

    public ChainNodeSupplier(String className) {
        this.className = className;
        // Resolves eagerly. An unknown class, or one that is not an AChainNode, throws from the
        // constructor through JBolt.wrapThrow.
        this.fastClass = resolveFastClass();
    }

    private FastClass<ChainNode<T>> resolveFastClass() {
        try {
            final Class<?> clazz = Class.forName(this.className);
            if (!Cls.isExtend(clazz, AChainNode.class)) {
                throw JBolt.makeThrow("Chain node service '{}' must extend class {}.", this.className, AChainNode.class);
            }
            return Faster.fastClass(clazz);
        } catch (Exception e) {
            throw JBolt.wrapThrow(e);
        }
    }

    @Override
    public T get() {
        // Each call creates a new node, unlike a node registered as a fixed instance.
        return JBolt.cast(this.fastClass.newInstance());
    }
}
