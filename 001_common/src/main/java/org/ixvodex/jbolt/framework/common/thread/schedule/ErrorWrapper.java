/*
 * Immutable record of one failure: the scheduler name, the name of the thread it happened on, and
 * the cause. Only package code can create it, and MainThread passes its own name as the worker
 * name.
 */
package org.ixvodex.jbolt.framework.common.thread.schedule;

public class ErrorWrapper {
  static ErrorWrapper wrap(String schedulerName, String threadName, Throwable cause) {
    return new ErrorWrapper(schedulerName, threadName, cause);
  }

  private final String schedulerName;
  private final String workerName;
  private final Throwable cause;

  ErrorWrapper(String schedulerName, String workerName, Throwable cause) {
    this.schedulerName = schedulerName;
    this.workerName = workerName;
    this.cause = cause;
  }

  public String getSchedulerName() {
    return schedulerName;
  }

  public String getWorkerName() {
    return workerName;
  }

  public Throwable getCause() {
    return cause;
  }
}
