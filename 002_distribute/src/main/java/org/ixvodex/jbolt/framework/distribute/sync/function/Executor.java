/*
 * Void counterpart of Computer that SyncExecutor.execute runs under the lock; its body may throw
 * the same three checked lock exceptions.
 */
package org.ixvodex.jbolt.framework.distribute.sync.function;

import org.ixvodex.jbolt.framework.distribute.sync.exception.LockExpiredException;
import org.ixvodex.jbolt.framework.distribute.sync.exception.LockWaitTimeoutException;
import org.ixvodex.jbolt.framework.distribute.sync.exception.UnlockerMismatchException;

public interface Executor {
    void execute() throws LockExpiredException, LockWaitTimeoutException, UnlockerMismatchException;
}
