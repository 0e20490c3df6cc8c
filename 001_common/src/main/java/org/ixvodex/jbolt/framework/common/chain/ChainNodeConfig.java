/*
 * Describes one chain node: the class to create, through the public service field, and the
 * optional parameters it is configured with.
 */
package org.ixvodex.jbolt.framework.common.chain;

import java.util.Map;

/**
 * 节点配置。
 */
public class ChainNodeConfig {

    /**
     * Fully-qualified name of the node class; read directly by ChainBuilder.
     */
    public String service;
    private Map<String, Object> params;

    /**
     * May be null. The chain itself reads alwaysExecuteWhenStopped.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
