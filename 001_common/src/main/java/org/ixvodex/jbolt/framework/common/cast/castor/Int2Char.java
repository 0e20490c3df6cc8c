/*
 * Converts an Integer to a Character; null stays null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 整型引用类 -> 字符类
 */
public class Int2Char implements Cast<Integer, Character> {
    @Override
    public Character cast(Integer value, Class<?> toType, Object format) {
        return null == value ? null : (char) value.intValue();
    }
}
