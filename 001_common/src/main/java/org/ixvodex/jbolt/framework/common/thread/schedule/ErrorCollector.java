package org.ixvodex.jbolt.framework.common.thread.schedule;

public interface ErrorCollector<T> {
  /**
   * Collect errors that have occurred in the main thread
   */
  void collectMainThreadError(ErrorWrapper error);

  /**
   * Collect errors that have occurred in a work thread, typed by the task.
   */
  void collectWorkThreadError(WorkErrorWrapper<T> error);
}
