/*
 * Identity conversion that returns the input unchanged and ignores the target type and the format.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,Object->Object
 *
 */
public class Object2Object implements Cast<Object, Object> {

    @Override
    public Object cast(Object o, Class<?> toType, Object format) {
        return o;
    }
}
