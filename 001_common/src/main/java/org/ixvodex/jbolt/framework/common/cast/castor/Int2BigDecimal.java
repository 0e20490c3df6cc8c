/*
 * Converts an Integer to a BigDecimal with scale zero, so 42 gives 42.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 整型引用类 -> 超大浮点类
 */
public class Int2BigDecimal implements Cast<Integer, BigDecimal> {
    @Override
    public BigDecimal cast(Integer value, Class<?> toType, Object format) {
        // value must be non-null, because it is unboxed to int for this constructor.
        return new BigDecimal(value);
    }
}
