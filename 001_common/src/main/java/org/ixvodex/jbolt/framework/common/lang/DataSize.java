/*
 * Storage units from B to TB. Each unit carries its size in bytes under binary reckoning (powers
 * of 1024) and decimal reckoning (powers of 1000). Multiplying a count by one of the getters gives
 * bytes: 3 MB is 3 * 1048576 = 3145728 bytes binary, or 3000000 decimal.
 */
package org.ixvodex.jbolt.framework.common.lang;

/**
 * 数据存储单位枚举。
 *
 * <p>定义了 B、KB、MB、GB、TB 五种存储单位。
 * 每个单位同时提供两种换算倍率：
 * <ul>
 *   <li>1024 进制：按二进制换算</li>
 *   <li>1000 进制：按十进制换算</li>
 * </ul>
 */
public enum DataSize {

    /** 字节，基数 1 */
    B(1L, 1L),
    /** 千字节（1024 B 或 1000 B） */
    KB(1024L, 1000L),
    /** 兆字节（1024² B 或 1000² B） */
    MB(1024L * 1024L, 1000L * 1000L),
    /** 吉字节（1024³ B 或 1000³ B） */
    GB(1024L * 1024L * 1024L, 1000L * 1000L * 1000L),
    /** 太字节（1024⁴ B 或 1000⁴ B） */
    TB(1024L * 1024L * 1024L * 1024L, 1000L * 1000L * 1000L * 1000L);

    /**
     * 按 1024 进制的字节换算值。
     */
    private final long sizeOf1024Scale;
    /**
     * 按 1000 进制的字节换算值。
     */
    private final long sizeOf1000Scale;

    /**
     * The L suffixes make the products long arithmetic, so TB's binary factor 1099511627776 does
     * not overflow as an int would.
     */
    DataSize(long sizeOf1024Scale, long sizeOf1000Scale) {
        this.sizeOf1024Scale = sizeOf1024Scale;
        this.sizeOf1000Scale = sizeOf1000Scale;
    }

    /**
     * 获取 1024 进制下的字节换算值。
     *
     * @return 从 B 到本单位的字节换算基数
     */
    public long getSizeOf1024Scale() {
        return sizeOf1024Scale;
    }

    /**
     * 获取 1000 进制下的字节换算值。
     *
     * @return 从 B 到本单位的字节换算基数（十进制）
     */
    public long getSizeOf1000Scale() {
        return sizeOf1000Scale;
    }
}
