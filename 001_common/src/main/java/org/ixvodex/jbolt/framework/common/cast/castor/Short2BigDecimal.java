/*
 * Wraps a short's value in a BigDecimal through the int constructor, so the scale is zero.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigDecimal;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,Short->BigDecimal
 *
 */
public class Short2BigDecimal implements Cast<Short, BigDecimal> {

    @Override
    public BigDecimal cast(Short value, Class<?> toType, Object format) {
        // A null value throws NullPointerException from shortValue.
        return new BigDecimal(value.shortValue());
    }
}
