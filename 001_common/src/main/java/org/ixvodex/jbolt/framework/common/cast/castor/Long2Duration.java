/*
 * Converts a Long count of milliseconds to a Duration.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.time.Duration;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 长整型引用类 -> 时间段
 */
public class Long2Duration implements Cast<Long, Duration> {
    @Override
    public Duration cast(Long value, Class<?> toType, Object format) {
        // value must be non-null, because it is unboxed; 1500L gives PT1.5S.
        return Duration.ofMillis(value);
    }
}
