/*
 * Converts a Long to a BigInteger with no loss.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigInteger;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 长整型引用类 -> 超大整型类
 */
public class Long2BigInteger implements Cast<Long, BigInteger> {
    @Override
    public BigInteger cast(Long value, Class<?> toType, Object format) {
        // value must be non-null, because it is unboxed for BigInteger.valueOf; Long.MIN_VALUE
        // keeps its exact value.
        return BigInteger.valueOf(value);
    }
}
