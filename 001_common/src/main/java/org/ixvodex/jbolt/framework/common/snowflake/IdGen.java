/*
 * Generates increasing 64-bit ids per worker. getInstance validates the worker id and hands out
 * one cached generator per worker and base pair. nextLong, synchronized per instance, packs the
 * elapsed milliseconds, the worker id and a per-millisecond sequence into one long.
 */
package org.ixvodex.jbolt.framework.common.snowflake;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * Snowflake id generator: a 41-bit millisecond offset from the base timestamp, a 6-bit worker id
 * (0..63) and a 16-bit sequence per millisecond.
 */
public class IdGen {
    private static final int WORKER_ID_BITS = 6;
    private static final int SEQUENCE_BITS = 16;
    private static final int MAX_WORKER_ID = (1 << WORKER_ID_BITS) - 1;
    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

    /** One shared generator per worker id and base timestamp. */
    private static final Map<String, IdGen> INSTANCES = new ConcurrentHashMap<>();

    private final long workerId;
    private final long baseTimestamp;
    private long lastTimestamp = -1L;
    private long sequence;

    public static IdGen getInstance(int workerId, long baseTimestamp) {
        if (workerId < 0 || workerId > MAX_WORKER_ID) {
            throw new IllegalArgumentException(Ss.format("Worker id out of range. [worker={}, max={}]", workerId, MAX_WORKER_ID));
        }
        // The key joins worker id and base timestamp, for example "5@1000". computeIfAbsent on the
        // concurrent map makes every caller with that pair share one instance, and so one
        // sequence.
        return INSTANCES.computeIfAbsent(workerId + "@" + baseTimestamp, k -> new IdGen(workerId, baseTimestamp));
    }

    private IdGen(int workerId, long baseTimestamp) {
        this.workerId = workerId;
        this.baseTimestamp = baseTimestamp;
    }

    public synchronized long nextLong() {
        // A clock that went back keeps the last timestamp, so ids never decrease.
        long now = Math.max(System.currentTimeMillis(), lastTimestamp);
        if (now == lastTimestamp) {
            // The mask wraps 65535 back to 0, and that zero is the signal that the sequence is
            // exhausted.
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                // The sequence ran out within this millisecond: wait for the next one.
                while ((now = System.currentTimeMillis()) <= lastTimestamp) {
                    Thread.onSpinWait();
                }
            }
        } else {
            sequence = 0;
        }
        lastTimestamp = now;
        // The worker and sequence take the low 22 bits. For example, now minus base 2, worker 5
        // and sequence 3 give 2<<22 | 5<<16 | 3 = 8388608 + 327680 + 3 = 8716291.
        return (now - baseTimestamp) << (WORKER_ID_BITS + SEQUENCE_BITS) | workerId << SEQUENCE_BITS | sequence;
    }
}
