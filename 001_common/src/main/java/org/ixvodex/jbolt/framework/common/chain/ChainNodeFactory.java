/*
 * Maps node names to suppliers and makes configured nodes on request. A name can be registered
 * with a supplier, a fixed node, or a class name that is resolved into a ChainNodeSupplier.
 * Registering a name again replaces the old entry.
 */
package org.ixvodex.jbolt.framework.common.chain;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * 链节点工厂
 *
 * @param <T> 链节点可以处理的类型。
 */
public class ChainNodeFactory<T> {

    private final Map<String, Supplier<AChainNode<T>>> nodeRegistry = new HashMap<>();

    public ChainNodeFactory() {
    }

    public Supplier<AChainNode<T>> findNode(String service) {
        return new ChainNodeSupplier<>(service);
    }

    public void register(String name, Supplier<AChainNode<T>> supplier) {
        nodeRegistry.put(name, supplier);
    }

    public void register(String name, AChainNode<T> node) {
        // Every createNode for this name returns this same object, which is renamed and
        // reconfigured each time.
        register(name, () -> node);
    }

    public void register(String name, String service) {
        register(name, findNode(service));
    }

    public boolean isRegistered(String name) {
        return nodeRegistry.containsKey(name);
    }

    /**
     * The name must be registered first, as ChainBuilder checks. The name is set, then configure
     * and then initConfigure run with the same params.
     */
    public AChainNode<T> createNode(String name, Map<String, Object> params) {
        final AChainNode<T> node = nodeRegistry.get(name).get();
        node.setName(name);
        node.configure(params);
        node.initConfigure(params);
        return node;
    }

}
