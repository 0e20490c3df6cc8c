/*
 * Converts a Long to a BigDecimal with scale zero.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 长整型引用类 -> 超大浮点类
 */
public class Long2BigDecimal implements Cast<Long, BigDecimal> {
    @Override
    public BigDecimal cast(Long value, Class<?> toType, Object format) {
        // value must be non-null, because it is unboxed for the long constructor; every long is
        // represented exactly.
        return new BigDecimal(value);
    }
}
