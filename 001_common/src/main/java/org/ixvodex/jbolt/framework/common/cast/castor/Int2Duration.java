/*
 * Converts an Integer count of milliseconds to a Duration.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.time.Duration;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 整型引用类 -> 时间段引用类
 */
public class Int2Duration implements Cast<Integer, Duration> {
    @Override
    public Duration cast(Integer value, Class<?> toType, Object format) {
        // value must be non-null; 1500 gives PT1.5S, and negative values give negative durations.
        return Duration.ofMillis(value.intValue());
    }
}
