/*
 * Immutable holder that pairs a task with a string id and an integer priority; the two-argument
 * wrap sets priority to 0. WorkThread polls these from the scheduler's task queue and uses the id
 * in logs, results and error reports.
 */
package org.ixvodex.jbolt.framework.common.thread.schedule;

public class TaskWrapper<T> {
    private final String id;
    private final int priority;
    private final T task;

    public static <T> TaskWrapper<T> wrap(String id, int priority, T task) {
        return new TaskWrapper<>(id, priority, task);
    }

    public static <T> TaskWrapper<T> wrap(String id, T task) {
        return new TaskWrapper<>(id, 0, task);
    }

    public TaskWrapper(String id, int priority, T task) {
        this.id = id;
        this.priority = priority;
        this.task = task;
    }

    public String getId() {
        return this.id;
    }

    public int getPriority() {
        return this.priority;
    }

    public T getTask() {
        return this.task;
    }
}
