/*
 * Checked exception thrown when waiting for a distributed lock exceeds its limit.
 */
package org.ixvodex.jbolt.framework.distribute.sync.exception;

/**
 * 执行同步操作时，等待分布式操作超时
 */
public class LockWaitTimeoutException extends Exception {

    public LockWaitTimeoutException(String message) {
        super(message);
    }
}
