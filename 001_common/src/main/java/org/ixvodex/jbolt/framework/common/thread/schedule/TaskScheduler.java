/*
 * Owns the shared state of a task scheduler: one main dispatch thread and a fixed number of worker
 * threads, linked by a priority queue, two locks with their conditions, and two atomic counters.
 * start() resets that state and launches the threads. stop() clears the running flag, wakes
 * threads blocked on the signalled conditions so they can see the flag, and then waits on the
 * termination latch. Package classes read these fields directly, so the locks and counters form
 * their shared protocol.
 */
package org.ixvodex.jbolt.framework.common.thread.schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务调度中心
 */
public class TaskScheduler<T, R> {
  /**
   * Package-wide logger, which MainThread imports statically.
   */
  static final Logger log = LoggerFactory.getLogger(TaskScheduler.class);

  public static <T, R> TaskSchedulerBuilder<T, R> builder() {
    return TaskSchedulerBuilder.builder();
  }

  /**
   * Guards the main thread's timed and untimed waits for free slots, for pending tasks and for
   * error retry.
   */
  final Lock scheduleLock = new ReentrantLock();
  final Condition hasAvailableWorkers = scheduleLock.newCondition();
  final Condition hasPendingTasks = scheduleLock.newCondition();
  final Condition mainErrorRetryCondition = scheduleLock.newCondition();

  /**
   * Lock for taskAvailable, which the main thread signals once per newly queued task, up to the
   * number of waiting workers.
   */
  final Lock workerLock = new ReentrantLock();
  final Condition taskAvailable = workerLock.newCondition();

  final AtomicInteger waitingWorkers = new AtomicInteger(0);
  /**
   * Incremented by the main thread for every task it queues, so it counts queued work as well as
   * work in progress.
   */
  final AtomicInteger workingWorkers = new AtomicInteger(0);

  PriorityBlockingQueue<TaskWrapper<T>> taskQueue;
  List<CompletableFuture<Void>> workerFutures;
  CountDownLatch workersTerminationLatch;

  private final String name;
  final ScheduleConfig config;
  final TaskProvider<T> taskProvider;
  final TaskProcessor<T, R> taskProcessor;
  final ResultCollector<T, R> resultCollector;
  final ErrorCollector<T> errorCollector;
  private Thread mainThread;
  private boolean running = false;

  /**
   * Checks the name, provider and processor first. config must be non-null, because its worker
   * count sizes the termination latch.
   */
  public TaskScheduler(String name, ScheduleConfig config, TaskProvider<T> taskProvider, TaskProcessor<T, R> taskProcessor,
           ResultCollector<T, R> resultCollector, ErrorCollector<T> errorCollector) {
    // init name
    JBolt.requireNotBlank(name, "name");
    this.name = name;
    // init config
    this.config = config;
    // init taskProvider
    JBolt.requireNotNull(taskProvider, "taskProvider");
    this.taskProvider = taskProvider;
    // init taskProcessor
    JBolt.requireNotNull(taskProcessor, "taskProcessor");
    this.taskProcessor = taskProcessor;
    // init resultCollector
    this.resultCollector = resultCollector;
    // init errorCollector
    this.errorCollector = errorCollector;
    // init workersTerminationLatch
    this.workersTerminationLatch = new CountDownLatch(config.getMaxWorkThread());
  }

  /**
   * Rebuilds the queue, the futures list and the latch, and zeroes both counters, so a scheduler
   * that is started again begins from fresh state. The comparator orders by descending priority,
   * so a task of priority 5 is taken before one of priority 1.
   */
  private void init() {
    // 创建优先级队列
    this.taskQueue = new PriorityBlockingQueue<>(config.getMaxWorkThread(), (t1, t2) -> Integer.compare(t2.getPriority(), t1.getPriority()));
    this.workerFutures = new ArrayList<>();
    this.workersTerminationLatch = new CountDownLatch(config.getMaxWorkThread());
    this.waitingWorkers.set(0);
    this.workingWorkers.set(0);
  }

  /**
   * Does nothing if already running. Workers start before the main thread, each on its own thread
   * named after the scheduler plus "-work-i"; the main thread is named after the scheduler plus
   * "-main".
   */
  public void start() {
    if (running) {
      return;
    }
    // Set before any thread starts, because their loops check isRunning and would otherwise exit
    // at once.
    running = true;
    if (log.isInfoEnabled()) {
      log.info("[{}] starting...", name);
    }
    init();
    for (int i = 0; i < config.getMaxWorkThread(); i++) {
      String threadName = "work-" + i;
      // One own thread per worker: workers block for long, so the common pool would starve them.
      workerFutures.add(CompletableFuture.runAsync(new WorkThread<>(threadName, this), r -> new Thread(r, name + "-" + threadName).start()));
    }
    mainThread = new Thread(new MainThread<>("main", this), name + "-main");
    mainThread.start();
  }

  /**
   * Returns at once when not running. A negative timeout waits on the latch without limit. An
   * interrupt while waiting is logged and the interrupt flag restored instead of being thrown.
   */
  public void stop(long timeout, TimeUnit unit) {
    if (!running) {
      return;
    }
    running = false;
    if (log.isInfoEnabled()) {
      log.info("[{}] stopping...", name);
    }
    // 唤醒所有等待的线程
    scheduleLock.lock();
    try {
      this.hasAvailableWorkers.signalAll();
      this.hasPendingTasks.signalAll();
    } finally {
      scheduleLock.unlock();
    }
    workerLock.lock();
    try {
      this.taskAvailable.signalAll();
    } finally {
      workerLock.unlock();
    }
    if (log.isInfoEnabled()) {
      log.info("[{}] waiting for all worker threads to complete.", name);
    }
    // 等待工作线程完成
    try {
      await(timeout, unit);
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
      if (log.isWarnEnabled()) {
        log.warn("[{}] interrupted while waiting for worker threads.", name);
      }
    }
  }

  public void stop(long timeout) {
    stop(timeout, TimeUnit.MILLISECONDS);
  }

  /**
   * Passes -1, which await treats as waiting without limit.
   */
  public void stop() {
    stop(-1);
  }

  /**
   * A negative timeout waits until the latch reaches zero and returns true. Otherwise it returns
   * false if the latch has not reached zero in time; for example, stop(500) gives up after 500 ms.
   */
  public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
    boolean allTerminated;
    if (timeout < 0) {
      this.workersTerminationLatch.await();
      allTerminated = true;
    } else {
      allTerminated = this.workersTerminationLatch.await(timeout, unit);
      if (log.isWarnEnabled() && !allTerminated) {
        log.warn("[{}] some worker threads did not terminate within timeout.", name);
      }
    }
    return allTerminated;
  }

  public boolean await(long timeout) throws InterruptedException {
    return await(timeout, TimeUnit.MILLISECONDS);
  }

  public void await() throws InterruptedException {
    this.workersTerminationLatch.await();
  }

  public String getName() {
    return name;
  }

  public boolean isRunning() {
    return running;
  }

  public int getActiveWorkers() {
    return workingWorkers.get();
  }

  public int getWaitingWorkers() {
    return waitingWorkers.get();
  }

  /**
   * Derived rather than tracked: a maximum of 8 with 3 active and 2 waiting gives 3.
   */
  public int getIdleWorkers() {
    return config.getMaxWorkThread() - getActiveWorkers() - getWaitingWorkers();
  }
}
