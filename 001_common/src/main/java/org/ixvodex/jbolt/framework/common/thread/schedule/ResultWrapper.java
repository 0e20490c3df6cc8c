/*
 * Immutable carrier for a finished task: its id, the task itself, its result and its trace. Only
 * package code can create it, through wrap or the package-private constructor.
 */
package org.ixvodex.jbolt.framework.common.thread.schedule;

public class ResultWrapper<T, R> {
  static <T, R> ResultWrapper<T, R> wrap(String taskId, T task, R result, TaskTrace trace) {
    return new ResultWrapper<>(taskId, task, result, trace);
  }

  private final String taskId;
  private final T task;
  private final R result;
  private final TaskTrace trace;

  ResultWrapper(String taskId, T task, R result, TaskTrace trace) {
    this.taskId = taskId;
    this.task = task;
    this.result = result;
    this.trace = trace;
  }

  public String getTaskId() {
    return taskId;
  }

  public T getTask() {
    return task;
  }

  public R getResult() {
    return result;
  }

  public TaskTrace getTrace() {
    return trace;
  }
}
