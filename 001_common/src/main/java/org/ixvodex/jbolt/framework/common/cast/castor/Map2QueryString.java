/*
 * Joins a map's entries into a query string of key=value pairs separated by '&', with
 * Codes.urlEncode applied through the join callback.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Map;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Codes;
import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Os;

/**
 * 自建映射器转化,Map->QueryString
 *
 */
public class Map2QueryString implements Cast<Map<?, ?>, String> {

    @Override
    public String cast(Map<?, ?> map, Class<?> toType, Object format) {
        if (null == map) {
            return null;
        }
        // An empty map gives an empty string, while a null map gives null.
        if (Os.isEmpty(map)) {
            return "";
        }
        return Cs.join(map, "=", "&", (type, value) -> Codes.urlEncode(value));
    }
}
