/*
 * Declares two worker states, WAITING and PROCESSING, as a package-private enum.
 */
package org.ixvodex.jbolt.framework.common.thread.schedule;

enum WorkerState {
    WAITING, PROCESSING
}
