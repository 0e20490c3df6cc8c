/*
 * Converts an Integer to a BigInteger by way of its decimal text.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.math.BigInteger;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 整型引用类 -> 超大整型类
 */
public class Int2BigInteger implements Cast<Integer, BigInteger> {
    @Override
    public BigInteger cast(Integer value, Class<?> toType, Object format) {
        // 42 becomes "42" and parses back exactly; value must be non-null, because the text "null"
        // does not parse.
        return new BigInteger(String.valueOf(value));
    }
}
