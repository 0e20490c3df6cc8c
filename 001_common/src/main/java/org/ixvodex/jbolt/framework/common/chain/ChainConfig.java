/*
 * Holds the parsed chain layout: each chain name maps to its node names in order, and each node
 * name maps to the node's class and parameters.
 */
package org.ixvodex.jbolt.framework.common.chain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 链条配置：链条名称到节点名称列表，节点名称到节点配置。
 */
public class ChainConfig {

    private Map<String, List<String>> chains = new HashMap<>();
    private Map<String, ChainNodeConfig> nodes = new HashMap<>();

    /**
     * Null when no node has that name.
     */
    public ChainNodeConfig getNode(String nodeName) {
        return nodes.get(nodeName);
    }

    /**
     * The node names in order; an unknown chain gives an empty list.
     */
    public List<String> getChain(String chainName) {
        // The default list is new on each miss and is not stored, so adding to it does not change
        // the configuration.
        return chains.getOrDefault(chainName, new ArrayList<>());
    }

    public Map<String, List<String>> getChains() {
        return chains;
    }

    public void setChains(Map<String, List<String>> chains) {
        this.chains = chains;
    }

    public Map<String, ChainNodeConfig> getNodes() {
        return nodes;
    }

    public void setNodes(Map<String, ChainNodeConfig> nodes) {
        this.nodes = nodes;
    }
}
