package org.ixvodex.jbolt.framework.common.thread.schedule;

import java.util.ArrayList;
import java.util.List;

public interface TaskProcessor<T, R> {
  /**
   * Handles one task. In processBatch an exception thrown here becomes a null result.
   */
  R process(T task);

  /**
   * Processes each task in turn; a task that fails yields a null result
   *
   * @param tasks task list
   * @return task result list
   */
  default List<R> processBatch(List<T> tasks) {
    // One result per task in input order, so index i matches tasks.get(i). The caught exception is
    // dropped.
    List<R> results = new ArrayList<>();
    for (T task : tasks) {
      try {
        results.add(process(task));
      } catch (Exception e) {
        results.add(null);
      }
    }
    return results;
  }
}
