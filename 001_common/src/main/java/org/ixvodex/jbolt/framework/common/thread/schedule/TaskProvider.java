/*
 * Source of tasks. The main thread passes its free slot count and treats a null or empty list as
 * no tasks.
 */
package org.ixvodex.jbolt.framework.common.thread.schedule;

import java.util.List;

public interface TaskProvider<T> {
  List<TaskWrapper<T>> provide(int expectedCount);
}
