/*
 * Identity conversion that returns the string as given and ignores the target type and the format.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,String->String
 *
 */
public class String2String implements Cast<String, String> {

    @Override
    public String cast(String s, Class<?> toType, Object format) {
        return s;
    }
}
