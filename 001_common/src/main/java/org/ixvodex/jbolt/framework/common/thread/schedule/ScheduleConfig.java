/*
 * Mutable scheduler settings with defaults, filled in by the builder. The main thread rereads its
 * values on each loop. The worker count, however, is also fixed into the threads, latch and queue
 * when start() runs.
 */
package org.ixvodex.jbolt.framework.common.thread.schedule;

import java.util.concurrent.TimeUnit;

public class ScheduleConfig {
  /**
   * Sets the number of worker threads started, the termination latch count, the initial queue
   * capacity, and the most tasks that may be counted as working at once.
   */
  private int maxWorkThread = 8;
  /**
   * How long to wait after an empty fetch before asking the provider again, unless hasPendingTasks
   * is signalled sooner.
   */
  private int maxWaitExtractionTaskSleep = 5;
  private TimeUnit maxWaitExtractionTaskSleeplUnit = TimeUnit.SECONDS;
  /**
   * How long the main thread pauses after a caught error before retrying.
   */
  private int mainThreadRetryInterval = 1;
  private TimeUnit mainThreadRetryIntervalUnit = TimeUnit.SECONDS;
  private int workThreadRetryInterval = 1;
  private TimeUnit workThreadRetryIntervalUnit = TimeUnit.SECONDS;
  /**
   * Defaults to false, which keeps the main thread polling; true makes a single empty fetch stop
   * the scheduler.
   */
  private boolean interruptMainThreadIfNoTasksAreAcquired;
  private int workThreadSleepTimeout = 60;
  private TimeUnit workThreadSleepTimeoutUnit = TimeUnit.SECONDS;

  public int getMaxWorkThread() {
    return maxWorkThread;
  }

  public void setMaxWorkThread(int maxWorkThread) {
    this.maxWorkThread = maxWorkThread;
  }

  public int getMaxWaitExtractionTaskSleep() {
    return maxWaitExtractionTaskSleep;
  }

  public void setMaxWaitExtractionTaskSleep(int maxWaitExtractionTaskSleep) {
    this.maxWaitExtractionTaskSleep = maxWaitExtractionTaskSleep;
  }

  public TimeUnit getMaxWaitExtractionTaskSleeplUnit() {
    return maxWaitExtractionTaskSleeplUnit;
  }

  public void setMaxWaitExtractionTaskSleeplUnit(TimeUnit maxWaitExtractionTaskSleeplUnit) {
    this.maxWaitExtractionTaskSleeplUnit = maxWaitExtractionTaskSleeplUnit;
  }

  public int getMainThreadRetryInterval() {
    return mainThreadRetryInterval;
  }

  public void setMainThreadRetryInterval(int mainThreadRetryInterval) {
    this.mainThreadRetryInterval = mainThreadRetryInterval;
  }

  public TimeUnit getMainThreadRetryIntervalUnit() {
    return mainThreadRetryIntervalUnit;
  }

  public void setMainThreadRetryIntervalUnit(TimeUnit mainThreadRetryIntervalUnit) {
    this.mainThreadRetryIntervalUnit = mainThreadRetryIntervalUnit;
  }

  public int getWorkThreadRetryInterval() {
    return workThreadRetryInterval;
  }

  public void setWorkThreadRetryInterval(int workThreadRetryInterval) {
    this.workThreadRetryInterval = workThreadRetryInterval;
  }

  public TimeUnit getWorkThreadRetryIntervalUnit() {
    return workThreadRetryIntervalUnit;
  }

  public void setWorkThreadRetryIntervalUnit(TimeUnit workThreadRetryIntervalUnit) {
    this.workThreadRetryIntervalUnit = workThreadRetryIntervalUnit;
  }

  public boolean isInterruptMainThreadIfNoTasksAreAcquired() {
    return interruptMainThreadIfNoTasksAreAcquired;
  }

  public void setInterruptMainThreadIfNoTasksAreAcquired(boolean interruptMainThreadIfNoTasksAreAcquired) {
    this.interruptMainThreadIfNoTasksAreAcquired = interruptMainThreadIfNoTasksAreAcquired;
  }
}
