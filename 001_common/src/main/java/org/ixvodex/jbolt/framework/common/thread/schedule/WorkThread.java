/*
 * Worker loop run on each thread of a TaskScheduler: it takes TaskWrappers from the scheduler's
 * taskQueue, runs them through taskProcessor, and passes results to resultCollector or failures to
 * an error collector. An idle worker blocks on taskAvailable under workerLock and is counted in
 * waitingWorkers meanwhile. After each task, workingWorkers is lowered and hasAvailableWorkers is
 * signalled under scheduleLock; a failed task is first put back in the queue after the retry
 * interval, with hasPendingTasks signalled. When the loop ends, workersTerminationLatch is counted
 * down once.
 */
package org.ixvodex.jbolt.framework.common.thread.schedule;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.lang.Stopwatch;
import org.ixvodex.jbolt.framework.common.thread.schedule.impl.DefaultErrorCollector;
import org.ixvodex.jbolt.framework.common.util.Ts;

class WorkThread<T, R> implements Runnable {

    private final String name;
    private final TaskScheduler<T, R> scheduler;

    public WorkThread(String name, TaskScheduler<T, R> scheduler) {
        this.name = name;
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        if (TaskScheduler.log.isInfoEnabled()) TaskScheduler.log.info("[{}][{}] started.", scheduler.getName(), name);
        try {
            // Both conditions are checked before every poll, so a stopped scheduler or a set
            // interrupt flag ends the loop after the current task.
            while (scheduler.isRunning() && !Thread.currentThread().isInterrupted()) {
                // 轮询中获取任务
                TaskWrapper<T> taskWrapper = scheduler.taskQueue.poll();
                if (taskWrapper==null) {
                    // 没有任务 => 等待唤醒
                    scheduler.waitingWorkers.incrementAndGet();
                    scheduler.workerLock.lock();
                    try {
                        // 加锁后再次尝试取出任务
                        taskWrapper = scheduler.taskQueue.poll();
                        if (taskWrapper == null) {
                            // Waits in a loop because after a wakeup another worker may already
                            // have taken the task; a null poll sends this worker back to await
                            // while the scheduler runs.
                            while (scheduler.isRunning() && taskWrapper == null && !Thread.currentThread().isInterrupted()) {
                                try {
                                    if (TaskScheduler.log.isDebugEnabled()) TaskScheduler.log.debug("[{}][{}] waiting for tasks on condition 'taskAvailable'...", scheduler.getName(), name);
                                    // 等待任务
                                    scheduler.taskAvailable.await();
                                    // 被唤醒后 => 尝试向队列中拿出单个任务进行处理
                                    TaskScheduler.log.debug("[{}][{}] wait for condition 'taskAvailable' has been awakened.", scheduler.getName(), name);
                                    taskWrapper = scheduler.taskQueue.poll();
                                } catch (InterruptedException e) {
                                    // Restores the interrupt flag that the thrown
                                    // InterruptedException cleared, so the outer while condition
                                    // sees it and ends the loop.
                                    Thread.currentThread().interrupt();
                                    break;
                                }
                            }
                            // With no task (stopped or interrupted), continue skips processing;
                            // the finally still unlocks and lowers waitingWorkers, then the outer
                            // condition ends the loop.
                            if(taskWrapper == null) continue;
                        }
                    } finally {
                        scheduler.workerLock.unlock();
                        scheduler.waitingWorkers.decrementAndGet();
                    }
                }

                // 任务处理追踪信息
                final TaskTrace trace = new TaskTrace(name);
                trace.setTaskAcquiredAt(Ts.timestamp());

                if (TaskScheduler.log.isDebugEnabled()) TaskScheduler.log.debug("[{}][{}] processing a task. [id={}].", scheduler.getName(), name, taskWrapper.getId());
                // 1) 执行任务
                try {
                    final Stopwatch sw = Stopwatch.create().start();
                    trace.setTaskProcessBeginAt(sw.startAt());

                    // => 任务处理
                    R result = scheduler.taskProcessor.process(taskWrapper.getTask());

                    sw.stop();
                    trace.setTaskProcessEndAt(sw.stopAt());
                    trace.setTaskProcessDuration(sw.duration());

                    // 1.1) 收集结果
                    if(null != scheduler.resultCollector) scheduler.resultCollector.collect(ResultWrapper.wrap(taskWrapper.getId(), taskWrapper.getTask(), result, trace));
                } catch (Exception e) {
                    // 1.2) 收集错误 && 释放任务
                    collectError(taskWrapper, e);
                    // Only Exception is caught: an Error from process skips collection and
                    // requeue, still runs finishTask, then leaves run through the outer finally.
                    releaseTask(taskWrapper);
                } finally {
                    // 1.3) 其他 => 打印信息、更新工作线程计数、通知主线程
                    finishTask(taskWrapper);
                }
            }
        } finally {
            // 工作线程真正被销毁的地方
            if (TaskScheduler.log.isInfoEnabled()) TaskScheduler.log.info("[{}][{}] stopped.", scheduler.getName(), name);
            // 更新销毁线程数 标识
            scheduler.workersTerminationLatch.countDown();
        }
    }

    /**
     * Uses the scheduler's errorCollector when set; otherwise the shared DefaultErrorCollector,
     * with the wrapper passed through JBolt.cast to match its WorkErrorWrapper<Object> parameter.
     */
    private void collectError(TaskWrapper<T> taskWrapper, Throwable cause) {
        final WorkErrorWrapper<T> errorWrapper = WorkErrorWrapper.wrap(scheduler.getName(), name, cause, taskWrapper.getId(), taskWrapper.getTask());
        if(null != scheduler.errorCollector) {
            scheduler.errorCollector.collectWorkThreadError(errorWrapper);
        } else DefaultErrorCollector.getInstance().collectWorkThreadError(JBolt.cast(errorWrapper));
    }

    private void finishTask(TaskWrapper<T> taskWrapper) {
        if(TaskScheduler.log.isDebugEnabled()) TaskScheduler.log.debug("[{}][{}] finished the task. [id={}]", scheduler.getName(), name, taskWrapper.getId());

        // Compares the count after this decrement with the configured maximum; with a maximum of
        // 4, dropping from 4 to 3 signals one thread waiting on hasAvailableWorkers. The signal is
        // sent while holding scheduleLock.
        int now_workingWorkers = scheduler.workingWorkers.decrementAndGet();
        scheduler.scheduleLock.lock();
        try {
            // 当前繁忙的线程数 < 最大线程数 => 通知主线程
            if(now_workingWorkers < scheduler.config.getMaxWorkThread()) scheduler.hasAvailableWorkers.signal();
        } finally {
            scheduler.scheduleLock.unlock();
        }
    }

    // 释放任务
    private void releaseTask(TaskWrapper<T> taskWrapper) {
        if(TaskScheduler.log.isDebugEnabled()) TaskScheduler.log.debug("[{}][{}] released the task. [id={}]", scheduler.getName(), name, taskWrapper.getId());

        // 等待重试间隔
        try {
            // The sleep runs on this worker thread, which stays busy for the whole interval. If
            // interrupted, the flag is restored and the task is still requeued; the outer loop
            // then exits.
            scheduler.config.getWorkThreadRetryIntervalUnit().sleep(scheduler.config.getWorkThreadRetryInterval());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The task is requeued before signalling, so the woken scheduler finds it in the queue. It
        // is counted again, as finishTask lowers the count for this attempt.
        scheduler.workingWorkers.incrementAndGet();
        scheduler.taskQueue.put(taskWrapper);
        // 通知主线程
        scheduler.scheduleLock.lock();
        try {
            scheduler.hasPendingTasks.signal();
        } finally {
            scheduler.scheduleLock.unlock();
        }
    }
}
