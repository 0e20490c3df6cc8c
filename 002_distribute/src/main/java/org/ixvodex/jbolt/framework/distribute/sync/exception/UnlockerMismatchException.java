/*
 * Checked exception for unlock when the unlocking holder differs from the locker.
 */
package org.ixvodex.jbolt.framework.distribute.sync.exception;

public class UnlockerMismatchException extends Exception{

    public UnlockerMismatchException(String message) {
        super(message);
    }
}
