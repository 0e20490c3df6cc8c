/*
 * Reports an unresolvable chain node, passing its name as the argument for the message's
 * placeholder.
 */
package org.ixvodex.jbolt.framework.common.chain.exception;

import org.ixvodex.jbolt.framework.common.lang.JBoltException;

/**
 * 链条节点不存在，或其配置没有 service。
 */
public class ChainNodeNotFoundException extends JBoltException {

    public ChainNodeNotFoundException(String nodeName) {
        super("Chain node '{}' not found.", nodeName);
    }
}
