/*
 * Error record for a failed task: it adds the task id and the task itself to the scheduler name,
 * worker name and cause passed to ErrorWrapper. WorkThread.collectError builds one through the
 * package-private wrap whenever processing throws.
 */
package org.ixvodex.jbolt.framework.common.thread.schedule;

public class WorkErrorWrapper<T> extends ErrorWrapper {
    private final String taskId;
    private final T task;

    static <T> WorkErrorWrapper<T> wrap(String schedulerName, String workerName, Throwable cause, String taskId, T task) {
        return new WorkErrorWrapper<>(schedulerName, workerName, cause, taskId, task);
    }

    WorkErrorWrapper(String schedulerName, String workerName, Throwable cause, String taskId, T task) {
        super(schedulerName, workerName, cause);
        this.taskId = taskId;
        this.task = task;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public T getTask() {
        return this.task;
    }
}
