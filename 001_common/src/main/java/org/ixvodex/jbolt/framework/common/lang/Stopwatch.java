/*
 * Measures wall-clock time in milliseconds with System.currentTimeMillis. start records the begin
 * time, stop records the end time, and duration subtracts the first from the second.
 */
package org.ixvodex.jbolt.framework.common.lang;

/**
 * 简单的秒表，用来计算执行时间
 */
public class Stopwatch {

    /**
     * 创建一个秒表
     *
     * @return 秒表实例
     */
    public static Stopwatch create() {
        return new Stopwatch();
    }

    private long startAt = 0L;
    private long stopAt = 0L;

    /**
     * 开始计时
     *
     * @return 当前秒表实例
     */
    public Stopwatch start() {
        this.startAt = System.currentTimeMillis();
        return this;
    }

    /**
     * 结束计时
     *
     * @return 当前秒表实例
     */
    public Stopwatch stop() {
        this.stopAt = System.currentTimeMillis();
        return this;
    }

    /**
     * 返回开始计时的时间点
     *
     * @return 时间点, unix时间戳 (ms)
     */
    public long startAt() {
        return this.startAt;
    }

    /**
     * 返回停止计时的时间点
     *
     * @return 时间点, unix时间戳 (ms)
     */
    public long stopAt() {
        return this.stopAt;
    }

    /**
     * 返回持续时间
     *
     * @return 持续时间(ms)
     */
    public long duration() {
        // A stopAt of 0 means not stopped, so the duration runs to the current time. For example,
        // started at 1000 and read at 1250 without a stop gives 250. Without start, startAt is 0
        // and the result is the full epoch time.
        long cut = 0 != this.stopAt ? this.stopAt : System.currentTimeMillis();
        return cut - this.startAt;
    }
}
