/*
 * Checked exception raised when no free worker id is left to allocate.
 */
package org.ixvodex.jbolt.framework.distribute.uuid.exception;

/**
 * Worker 资源不足时将抛出该异常
 *
 */
public class InsufficientWorkerIdException extends Exception {

    public InsufficientWorkerIdException(String text) {
        super(text);
    }
}
