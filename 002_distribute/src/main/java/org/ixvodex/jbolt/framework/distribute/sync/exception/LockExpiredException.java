/*
 * Checked exception that unlock declares for a lock that has expired.
 */
package org.ixvodex.jbolt.framework.distribute.sync.exception;

public class LockExpiredException extends Exception {

    public LockExpiredException(String message) {
        super(message);
    }
}
