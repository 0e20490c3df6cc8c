/*
 * Drives TaskScheduler with a helper that builds one from a fixed task list, a processor that
 * returns the string length and can fail a set number of times for "bb", and collectors that
 * record results, errors and error times. The tests check results, traces and errors, restarting
 * and awaiting, the retry delay and the active count, stopping while a task keeps failing, and the
 * worker counts after stop. waitFor polls until a condition holds, and the class-level timeout
 * bounds every wait.
 */
package org.ixvodex.jbolt.framework.common.thread.schedule;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(20)
class TaskSchedulerTest {

    /**
     * Synchronized because worker threads add to these lists while the test thread reads them.
     */
    private final List<ResultWrapper<String, Integer>> results = Collections.synchronizedList(new ArrayList<>());
    private final List<WorkErrorWrapper<String>> errors = Collections.synchronizedList(new ArrayList<>());
    private final List<Long> errorTimes = Collections.synchronizedList(new ArrayList<>());

    /**
     * The provider hands out every task on its first call and an empty list after that, with ids
     * t1, t2 and so on in argument order. retryMillis sets the wait before a failed task is
     * retried.
     */
    private TaskScheduler<String, Integer> scheduler(int workers, int failuresOfBb, int retryMillis, String... tasks) {
        AtomicBoolean first = new AtomicBoolean(true);
        AtomicInteger failures = new AtomicInteger(failuresOfBb);
        List<TaskWrapper<String>> wrapped = new ArrayList<>();
        for (int i = 0; i < tasks.length; i++) {
            wrapped.add(TaskWrapper.wrap("t" + (i + 1), tasks[i]));
        }
        return TaskScheduler.<String, Integer>builder()
                .name("test").maxWorkThread(workers)
                .maxWaitExtractionTaskSleep(100, TimeUnit.MILLISECONDS)
                .workThreadRetryInterval(retryMillis, TimeUnit.MILLISECONDS)
                .taskProvider(n -> first.getAndSet(false) ? wrapped : List.of())
                .taskProcessor(s -> {
                    // getAndDecrement makes "bb" fail exactly failuresOfBb times: with 2 it fails
                    // while the counter reads 2 and 1, then succeeds on the third try.
                    if (s.equals("bb") && failures.getAndDecrement() > 0) {
                        throw new IllegalStateException("fail " + s);
                    }
                    return s.length();
                })
                .resultCollector(results::add)
                .errorCollector(new ErrorCollector<>() {
                    public void collectMainThreadError(ErrorWrapper error) {
                    }

                    public void collectWorkThreadError(WorkErrorWrapper<String> error) {
                        errorTimes.add(System.currentTimeMillis());
                        errors.add(error);
                    }
                })
                .build();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        while (!done.getAsBoolean()) {
            Thread.sleep(10);
        }
    }

    @Test
    void processesEveryProvidedTaskAndCollectsResultsAndErrors() throws InterruptedException {
        // bb fails once and is retried after 10 ms, so all three results arrive and exactly one
        // error is recorded.
        TaskScheduler<String, Integer> s = scheduler(4, 1, 10, "a", "bb", "ccc");
        s.start();
        waitFor(() -> results.size() == 3);
        s.stop();
        assertFalse(s.isRunning());
        // After stop, await(0) returns true immediately because no worker is left.
        assertTrue(s.await(0));
        // After a restart, await waits for the new workers.
        s.start();
        // The restarted workers are still running, so a 50 ms wait times out and returns false.
        assertFalse(s.await(50));
        s.stop();
        assertTrue(s.await(0));

        Map<String, Integer> byId = new TreeMap<>();
        for (ResultWrapper<String, Integer> r : results) {
            byId.put(r.getTaskId(), r.getResult());
            TaskTrace t = r.getTrace();
            assertTrue(t.getName().startsWith("work-"));
            // The trace times never go backwards, and the duration equals end minus begin.
            assertTrue(t.getTaskAcquiredAt() <= t.getTaskProcessBeginAt() && t.getTaskProcessBeginAt() <= t.getTaskProcessEndAt());
            assertEquals(t.getTaskProcessEndAt() - t.getTaskProcessBeginAt(), t.getTaskProcessDuration());
        }
        assertEquals(Map.of("t1", 1, "t2", 2, "t3", 3), byId);
        assertEquals(1, errors.size());
        assertEquals("t2", errors.get(0).getTaskId());
        assertEquals("fail bb", errors.get(0).getCause().getMessage());
    }

    @Test
    void retriesAFailedTaskAfterTheIntervalAndKeepsTheWorkingCount() throws InterruptedException {
        // bb fails twice and then succeeds, so the active count must return to zero rather than
        // drift through the retries.
        TaskScheduler<String, Integer> s = scheduler(4, 2, 100, "bb");
        s.start();
        waitFor(() -> results.size() == 1 && s.getActiveWorkers() <= 0);
        assertEquals(0, s.getActiveWorkers());
        s.stop();
        assertEquals(2, errors.size());
        // The second failure comes at least one 100 ms retry interval after the first.
        assertTrue(errorTimes.get(1) - errorTimes.get(0) >= 100);
        assertEquals(2, results.get(0).getResult());
    }

    @Test
    void stopEndsEveryThreadWhileAFailedTaskIsRequeued() throws InterruptedException {
        // bb never succeeds, so the single worker keeps requeueing it; stop must still end every
        // thread.
        TaskScheduler<String, Integer> s = scheduler(1, Integer.MAX_VALUE, 50, "bb");
        s.start();
        Thread.sleep(300);
        s.stop(2000);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by the scheduler's name, "test", as a prefix.
            if (t.getName().startsWith("test-")) {
                t.join(2000);
                assertFalse(t.isAlive(), t.getName());
            }
        }
    }

    @Test
    void stopLeavesNoWaitingWorkers() throws InterruptedException {
        // No task fails, so 16 copies of "a" simply run across 4 workers.
        TaskScheduler<String, Integer> s = scheduler(4, 0, 10, Collections.nCopies(16, "a").toArray(new String[0]));
        s.start();
        // Once all results are in, all four workers wait for more tasks.
        waitFor(() -> results.size() == 16 && s.getWaitingWorkers() == 4);
        s.stop(2000);
        // After stop none are waiting, and all four count as idle.
        assertEquals(0, s.getWaitingWorkers());
        assertEquals(4, s.getIdleWorkers());
    }
}
