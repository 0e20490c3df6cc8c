/*
 * Fluent builder that collects a name, task provider, processor and optional collectors, and
 * writes every tuning option straight into one ScheduleConfig created with the builder. Each
 * setter returns the builder for chaining. build() hands the collected values to the TaskScheduler
 * constructor. Because that same config object goes to every scheduler built, options changed
 * after build() also reach schedulers that were already built.
 */
package org.ixvodex.jbolt.framework.common.thread.schedule;

import java.util.concurrent.TimeUnit;

import org.ixvodex.jbolt.framework.common.JBolt;

public class TaskSchedulerBuilder<T, R> {
  public static <T, R> TaskSchedulerBuilder<T, R> builder() {
    return new TaskSchedulerBuilder<>();
  }

  private String name;
  /**
   * Created once with defaults; only the setters below change it.
   */
  private final ScheduleConfig config;
  private TaskProvider<T> provider;
  private TaskProcessor<T, R> processor;
  private ResultCollector<T, R> resultCollector;
  private ErrorCollector<T> errorCollector;

  public TaskSchedulerBuilder() {
    this.config = new ScheduleConfig();
  }

  public TaskSchedulerBuilder<T, R> name(String name) {
    this.name = name;
    return this;
  }

  /**
   * Sets both the worker thread count and the cap on tasks counted as working.
   */
  public TaskSchedulerBuilder<T, R> maxWorkThread(int maxWorkThreadCount) {
    config.setMaxWorkThread(maxWorkThreadCount);
    return this;
  }

  public TaskSchedulerBuilder<T, R> maxWaitExtractionTaskSleep(int sleep) {
    config.setMaxWaitExtractionTaskSleep(sleep);
    return this;
  }

  public TaskSchedulerBuilder<T, R> maxWaitExtractionTaskSleepUnit(TimeUnit unit) {
    config.setMaxWaitExtractionTaskSleeplUnit(unit);
    return this;
  }

  /**
   * Sets the value, then the unit, e.g. (10, SECONDS); the other two-argument setters follow the
   * same pattern.
   */
  public TaskSchedulerBuilder<T, R> maxWaitExtractionTaskSleep(int sleep, TimeUnit unit) {
    return maxWaitExtractionTaskSleep(sleep).maxWaitExtractionTaskSleepUnit(unit);
  }

  public TaskSchedulerBuilder<T, R> mainThreadRetryInterval(int interval) {
    config.setMainThreadRetryInterval(interval);
    return this;
  }

  public TaskSchedulerBuilder<T, R> mainThreadRetryIntervalUnit(TimeUnit unit) {
    config.setMainThreadRetryIntervalUnit(unit);
    return this;
  }

  public TaskSchedulerBuilder<T, R> mainThreadRetryInterval(int interval, TimeUnit unit) {
    return mainThreadRetryInterval(interval).mainThreadRetryIntervalUnit(unit);
  }

  public TaskSchedulerBuilder<T, R> workThreadRetryInterval(int interval) {
    config.setWorkThreadRetryInterval(interval);
    return this;
  }

  public TaskSchedulerBuilder<T, R> workThreadRetryIntervalUnit(TimeUnit unit) {
    config.setWorkThreadRetryIntervalUnit(unit);
    return this;
  }

  public TaskSchedulerBuilder<T, R> workThreadRetryInterval(int interval, TimeUnit unit) {
    return workThreadRetryInterval(interval).workThreadRetryIntervalUnit(unit);
  }

  /**
   * When true, one empty fetch stops the scheduler instead of waiting and polling again.
   */
  public TaskSchedulerBuilder<T, R> interruptMainThreadIfNoTasksAreAcquired(boolean interrupt) {
    config.setInterruptMainThreadIfNoTasksAreAcquired(interrupt);
    return this;
  }


  public TaskSchedulerBuilder<T, R> taskProvider(TaskProvider<T> provider) {
    this.provider = provider;
    return this;
  }

  public TaskSchedulerBuilder<T, R> taskProcessor(TaskProcessor<T, R> processor) {
    this.processor = processor;
    return this;
  }

  public TaskSchedulerBuilder<T, R> resultCollector(ResultCollector<T, R> resultCollector) {
    this.resultCollector = resultCollector;
    return this;
  }

  public TaskSchedulerBuilder<T, R> errorCollector(ErrorCollector<T> errorCollector) {
    this.errorCollector = errorCollector;
    return this;
  }

  /**
   * The name, provider and processor are checked by the TaskScheduler constructor rather than
   * here. If the error collector is left unset, the main thread falls back to
   * DefaultErrorCollector.
   */
  public TaskScheduler<T, R> build() {
    return JBolt.cast(new TaskScheduler<>(name, config, provider, processor, resultCollector, errorCollector));
  }

}
