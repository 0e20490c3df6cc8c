/*
 * Joins the elements of a list into one string separated by ", ", turning each element into text
 * through Castor.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.List;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.cast.Castor;
import org.ixvodex.jbolt.framework.common.util.Cs;

/**
 * 列表 -> 字符串
 */
public class List2String implements Cast<List<?>, String> {
    @Override
    public String cast(List<?> list, Class<?> toType, Object format) {
        StringBuilder rs = new StringBuilder();
        // Each element is followed by ", ", so two elements rendered as "a" and "b" build "a, b,
        // ".
        Cs.each(list, (i, e) -> {
            rs.append(Castor.me(e).toString(null));
            rs.append(", ");
        });
        // Cutting the last two characters removes the trailing separator, which leaves "a, b"; an
        // empty list gives "".
        if (rs.length() > 2) {
            rs.setLength(rs.length() - 2);
        }
        return rs.toString();
    }
}
