/*
 * Wraps a map as the only element of a new HashSet, so a map can stand where a set of maps is
 * expected; null input gives null rather than an empty set.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,Map->MapSet
 *
 */
public class Map2MapSet implements Cast<Map<?, ?>, Set<Map<?, ?>>> {

    @Override
    public Set<Map<?, ?>> cast(Map<?, ?> map, Class<?> toType, Object format) {
        return null == map ? null : new HashSet<Map<?, ?>>() {{
            add(map);
        }};
    }
}
