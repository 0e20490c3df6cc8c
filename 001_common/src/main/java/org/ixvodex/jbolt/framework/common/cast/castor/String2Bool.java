/*
 * Parses a string as a boolean, where blank means null and only "false" in any case and "0" mean
 * false.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 自建映射器转化,String->Boolean
 *
 */
public class String2Bool implements Cast<String, Boolean> {

    @Override
    public Boolean cast(String s, Class<?> toType, Object format) {
        // 除"false"和"0"外的非空字符串均为true
        return Ss.isBlank(s)
                ? null
                : !"false".equalsIgnoreCase(s)
                && !"0".equalsIgnoreCase(s);
    }
}
