/*
 * Mutable per-task timing record kept under a name. Each timestamp and the duration are boxed Long
 * fields that stay null until their setter is called, so readers must handle null. Only package
 * code can construct it.
 */
package org.ixvodex.jbolt.framework.common.thread.schedule;

public class TaskTrace {
  private final String name;
  private Long taskAcquiredAt;
  private Long taskProcessBeginAt;
  private Long taskProcessEndAt;
  private Long taskProcessDuration;

  TaskTrace(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public Long getTaskAcquiredAt() {
    return taskAcquiredAt;
  }

  public void setTaskAcquiredAt(Long taskAcquiredAt) {
    this.taskAcquiredAt = taskAcquiredAt;
  }

  public Long getTaskProcessBeginAt() {
    return taskProcessBeginAt;
  }

  public void setTaskProcessBeginAt(Long taskProcessBeginAt) {
    this.taskProcessBeginAt = taskProcessBeginAt;
  }

  public Long getTaskProcessEndAt() {
    return taskProcessEndAt;
  }

  public void setTaskProcessEndAt(Long taskProcessEndAt) {
    this.taskProcessEndAt = taskProcessEndAt;
  }

  public Long getTaskProcessDuration() {
    return taskProcessDuration;
  }

  public void setTaskProcessDuration(Long taskProcessDuration) {
    this.taskProcessDuration = taskProcessDuration;
  }
}
