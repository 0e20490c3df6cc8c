/*
 * Runs the scheduler's single dispatch loop. It waits until fewer tasks are counted as working
 * than the configured maximum, asks the task provider for enough tasks to fill the free slots,
 * pushes them onto the shared priority queue and wakes that many waiting workers. It coordinates
 * with the scheduler only through the scheduler's locks, conditions and the workingWorkers and
 * waitingWorkers counters. Errors go to the error collector, after which the thread pauses for the
 * main retry interval; an interrupt ends the loop.
 */
package org.ixvodex.jbolt.framework.common.thread.schedule;

import static org.ixvodex.jbolt.framework.common.thread.schedule.TaskScheduler.log;

import java.util.List;

import org.ixvodex.jbolt.framework.common.thread.schedule.impl.DefaultErrorCollector;
import org.ixvodex.jbolt.framework.common.util.Ss;

public class MainThread<T, R> implements Runnable {
  private final String name;
  private final TaskScheduler<T, R> scheduler;

  public MainThread(String name, TaskScheduler<T, R> scheduler) {
    this.name = name;
    this.scheduler = scheduler;
  }

  @Override
  public void run() {
    if (log.isInfoEnabled()) {
      log.info("[{}][{}] started.", scheduler.getName(), name);
    }
    // Both checks matter: stop() clears the running flag, and an interrupt caught during any wait
    // below also breaks out.
    while (scheduler.isRunning() && !Thread.currentThread().isInterrupted()) {
      try {
        // 等待空闲工作线程
        waitingWorkers();
        // 计算期望获取的任务数
        int expectedAcquireTaskCount = scheduler.config.getMaxWorkThread() - scheduler.workingWorkers.get();
        if (expectedAcquireTaskCount <= 0) {
          continue;
        }
        // 提取任务
        List<TaskWrapper<T>> tasks = fetchTasks(expectedAcquireTaskCount);
        // fetchTasks gives back null or an empty list only when the scheduler stopped while
        // fetching, so continue lets the loop condition end the thread.
        if (null == tasks || tasks.isEmpty()) {
          continue;
        }
        // 加入优先级队列
        joinToQueue(tasks);
        // 唤醒工作线程
        wakeUpWorkers(tasks.size());
      } catch (InterruptedException e) {
        // Restores the interrupt flag that the catch cleared, so the flag stays visible after the
        // loop exits.
        Thread.currentThread().interrupt();
        break;
      } catch (Exception e) {
        collectError(e);
        try {
          // 休眠线程
          waitingRetryForError(e);
        } catch (InterruptedException ex) {
          Thread.currentThread().interrupt();
          break;
        }
      }
    }
    if (log.isInfoEnabled()) {
      log.info("[{}][{}] stopped.", scheduler.getName(), name);
    }
  }

  /**
   * Blocks under scheduleLock while every slot is counted as working. stop() signals
   * hasAvailableWorkers, so this wait also ends when the scheduler stops.
   */
  private void waitingWorkers() throws InterruptedException {
    scheduler.scheduleLock.lock();
    try {
      // 检查是否有足够的工作线程可用
      while (scheduler.isRunning() && scheduler.workingWorkers.get() >= scheduler.config.getMaxWorkThread()) {
        if (log.isDebugEnabled()) {
          log.debug("[{}][{}] waiting for workers on condition 'hasAvailableWorkers'...", scheduler.getName(), name);
        }
        // 等待空闲工作线程
        scheduler.hasAvailableWorkers.await();
      }
    } finally {
      scheduler.scheduleLock.unlock();
    }
  }

  /**
   * Keeps asking the provider until it returns a non-empty list. A provider exception is reported
   * and retried after the main retry interval. An empty answer either waits on hasPendingTasks or,
   * when the config flag is set, stops the whole scheduler and returns that empty list.
   */
  private List<TaskWrapper<T>> fetchTasks(int expectedAcquireTaskCount) throws InterruptedException {
    if (log.isDebugEnabled()) {
      log.debug("[{}][{}] expects to acquire {} tasks.", scheduler.getName(), name, expectedAcquireTaskCount);
    }
    List<TaskWrapper<T>> tasks = null;
    // 提取任务并等待
    while (scheduler.isRunning() && !Thread.currentThread().isInterrupted()) {
      try {
        tasks = scheduler.taskProvider.provide(expectedAcquireTaskCount);
      } catch (Exception e) {
        collectError(e);
        waitingRetryForError(e);
        continue;
      }
      if (null != tasks && !tasks.isEmpty()) {
        if (log.isDebugEnabled()) {
          log.debug("[{}][{}] acquired {} tasks.", scheduler.getName(), name, tasks.size());
        }
        break;
      } else {
        if (!scheduler.config.isInterruptMainThreadIfNoTasksAreAcquired()) {
          waitingRetryFetchTasks();
        } else {
          if (log.isInfoEnabled()) {
            log.info("[{}][{}] no tasks acquired, about to interrupt the main thread.", scheduler.getName(), name);
          }
          // The no-argument stop() waits without limit on the worker termination latch, so this
          // call returns only once that latch reaches zero.
          scheduler.stop();
          break;
        }
      }
    }
    return tasks;
  }

  /**
   * Timed wait on hasPendingTasks that returns after the configured sleep (5 seconds by default),
   * or sooner when signalled, for example by stop().
   */
  private void waitingRetryFetchTasks() throws InterruptedException {
    if (log.isDebugEnabled()) {
      log.debug("[{}][{}] No task has been acquired, waiting {} {} to retry on condition 'hasPendingTasks'...",
               scheduler.getName(), name, scheduler.config.getMaxWaitExtractionTaskSleep(), scheduler.config.getMaxWaitExtractionTaskSleeplUnit().name().toLowerCase());
    }
    scheduler.scheduleLock.lock();
    try {
      boolean signaled =
               scheduler.hasPendingTasks.await(scheduler.config.getMaxWaitExtractionTaskSleep(), scheduler.config.getMaxWaitExtractionTaskSleeplUnit());
      if (signaled) {
        TaskScheduler.log.debug("[{}][{}] wait for condition 'hasPendingTasks' has been awakened.", scheduler.getName(), name);
      }
    } finally {
      scheduler.scheduleLock.unlock();
    }
  }

  /**
   * Each queued task increments workingWorkers, so the count includes queued tasks as well as
   * running ones, and the next free-slot calculation treats them as occupied.
   */
  private void joinToQueue(List<TaskWrapper<T>> tasks) {
    for (TaskWrapper<T> task : tasks) {
      scheduler.taskQueue.put(task);
      int aw = scheduler.workingWorkers.incrementAndGet();
      if (log.isDebugEnabled()) {
        log.debug("[{}][{}] add task to queue. [id={}, workers={}]", scheduler.getName(), name, task.getId(), aw);
      }
    }
  }

  /**
   * Signals at most one waiting worker per new task: 3 tasks with 1 waiting worker gives 1 signal,
   * and 1 task with 4 waiting gives 1 signal. Condition.signal requires holding workerLock.
   */
  private void wakeUpWorkers(int tasksCount) {
    scheduler.workerLock.lock();
    try {
      int workersToWake = Math.min(tasksCount, scheduler.waitingWorkers.get());
      if (workersToWake > 0) {
        if (log.isDebugEnabled()) {
          log.debug("[{}][{}] waking up {} workers ({} waiting)", scheduler.getName(), name, workersToWake, scheduler.waitingWorkers.get());
        }
        // 只唤醒需要的工作线程数量
        for (int i = 0; i < workersToWake; i++) {
          scheduler.taskAvailable.signal();
        }
      } else {
        if (log.isDebugEnabled()) {
          log.debug("[{}][{}] are all busy. ({} waiting)", scheduler.getName(), name, scheduler.waitingWorkers.get());
        }
      }
    } finally {
      scheduler.workerLock.unlock();
    }
  }

  /**
   * Returns at once when the scheduler is stopped, so shutdown is not held up. Otherwise it logs
   * the exception and waits the main retry interval on mainErrorRetryCondition.
   */
  private void waitingRetryForError(Exception exception) throws InterruptedException {
    if (!scheduler.isRunning()) {
      return;
    }
    if (log.isErrorEnabled()) {
      log.error(Ss.format("[{}][{}] Happen exception, waiting {} {} to retry on condition 'mainErrorRetryCondition'...", scheduler.getName(), name,
               scheduler.config.getMainThreadRetryInterval(), scheduler.config.getMainThreadRetryIntervalUnit().name().toLowerCase()), exception);
    }
    scheduler.scheduleLock.lock();
    try {
      boolean signaled = scheduler.mainErrorRetryCondition.await(scheduler.config.getMainThreadRetryInterval(), scheduler.config.getMainThreadRetryIntervalUnit());
      if (signaled && log.isDebugEnabled()) {
        log.debug("[{}][{}] wait for condition 'mainErrorRetryCondition' has been awakened.", scheduler.getName(), name);
      }
    } finally {
      scheduler.scheduleLock.unlock();
    }
  }

  /**
   * Falls back to the shared DefaultErrorCollector instance when no error collector was
   * configured.
   */
  private void collectError(Throwable cause) {
    ErrorWrapper wrapper = ErrorWrapper.wrap(scheduler.getName(), name, cause);
    if (null != scheduler.errorCollector) {
      scheduler.errorCollector.collectMainThreadError(wrapper);
    } else {
      DefaultErrorCollector.getInstance().collectMainThreadError(wrapper);
    }
  }
}
