/*
 * Copies any array, primitive or object, into a new ArrayList in index order, using reflection so
 * one loop serves every component type.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.ixvodex.jbolt.framework.common.cast.Cast;

public class Array2List implements Cast<Object, List<?>> {

    @Override
    public List<?> cast(Object o, Class<?> toType, Object format) {
        if (null == o) {
            return null;
        }
        List<Object> rs = new ArrayList<>();
        int l = Array.getLength(o);
        for (int i = 0; i < l; i++) {
            // Array.get boxes primitives, so an int array {1, 2} gives a list of Integer 1 and 2.
            rs.add(Array.get(o, i));
        }
        return rs;
    }
}
