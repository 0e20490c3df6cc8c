/*
 * Converts any object with its toString, returning null for null instead of the text "null".
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,Object->String
 *
 */
public class Object2String implements Cast<Object, String> {

    @Override
    public String cast(Object o, Class<?> toType, Object format) {
        return null == o ? null : o.toString();
    }
}
