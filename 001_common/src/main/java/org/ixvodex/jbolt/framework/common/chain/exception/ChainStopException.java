/*
 * A checked exception, so node code throwing it must declare it.
 */
package org.ixvodex.jbolt.framework.common.chain.exception;

/**
 * 链条停止异常，节点抛出后链条停止。
 */
public class ChainStopException extends Exception {

    public ChainStopException(String message) {
        super(message);
    }
}
