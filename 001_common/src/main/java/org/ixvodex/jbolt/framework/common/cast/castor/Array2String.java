/*
 * Builds one string from the values Cs.each hands to its callback, turning each into text through
 * Castor with a null format.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.cast.Castor;
import org.ixvodex.jbolt.framework.common.util.Cs;

public class Array2String implements Cast<Object, String> {

    /**
     * 把每个元素转成字符串, 以 ", " 连接
     */
    @Override
    public String cast(Object o, Class<?> toType, Object format) {
        StringBuilder rs = new StringBuilder();
        Cs.each(o, (i, e) -> {
            rs.append(Castor.me(e).toString(null));
            rs.append(", ");
        });
        // Cuts the final ", " separator, so "a, b, " becomes "a, b", while empty output stays
        // empty.
        if (rs.length() > 2) {
            rs.setLength(rs.length() - 2);
        }
        return rs.toString();
    }
}
