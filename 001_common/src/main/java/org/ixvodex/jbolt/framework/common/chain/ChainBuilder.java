/*
 * Assembles a Chain from node names. Each name must have a node config. If the node factory has no
 * entry for that name yet, it is registered from the config's service class name. The node is then
 * created with the config's params. Registrations stay in the shared factory, so later builds
 * reuse them.
 */
package org.ixvodex.jbolt.framework.common.chain;

import java.util.List;
import java.util.UUID;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.chain.exception.ChainNodeNotFoundException;
import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 创建执行链。
 *
 * @param <T> 链条可以处理的类型。
 */
public class ChainBuilder<T> {

    private final ChainFactory<T> chainFactory;
    private final ChainNodeFactory<T> chainNodeFactory;
    private final ChainConfig config;

    public ChainBuilder(ChainFactory<T> chainFactory, ChainNodeFactory<T> chainNodeFactory, ChainConfig config) {
        this.chainFactory = chainFactory;
        this.chainNodeFactory = chainNodeFactory;
        this.config = config;
    }

    public ChainBuilder(ChainNodeFactory<T> chainNodeFactory, ChainConfig config) {
        this(JBolt.cast(DefaultChainFactory.getInstance()), chainNodeFactory, config);
    }

    public Chain<T> build(String chainName, List<String> nodeNames) {
        final Chain<T> chain = chainFactory.createChain(chainName);

        for (String name : nodeNames) {
            // A name without a config throws ChainNodeNotFoundException, and the chain built so
            // far is discarded.
            final ChainNodeConfig nodeConfig = config.getNode(name);
            if (null == nodeConfig) {
                throw new ChainNodeNotFoundException(name);
            }
            if (!chainNodeFactory.isRegistered(name)) {
                // An unregistered name with a blank service has nothing to instantiate, so it is
                // reported as not found.
                if (Ss.isBlank(nodeConfig.service)) {
                    throw new ChainNodeNotFoundException(name);
                }
                // Registering by class name resolves the class at once, so an unknown or wrong
                // class fails here.
                chainNodeFactory.register(name, nodeConfig.service);
            }
            chain.add(chainNodeFactory.createNode(name, nodeConfig.getParams()));
        }
        return chain;
    }

    public Chain<T> build(List<String> nodeNames) {
        // Builds without a chain name get a random UUID as the name.
        return build(UUID.randomUUID().toString(), nodeNames);
    }

    public Chain<T> build(String[] nodeNames) {
        return build(Cs.asList(nodeNames));
    }

    public Chain<T> build(String chainName, String[] nodeNames) {
        return build(chainName, Cs.asList(nodeNames));
    }

    public Chain<T> build(String chainName) {
        // The node list for a named chain comes from the config's chain entry.
        return build(chainName, config.getChain(chainName));
    }
}
