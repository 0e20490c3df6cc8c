/*
 * Resolves a string to a constant of the enum class given as toType, trying in order the exact
 * name, then a static from method, then each constant's toString; if none matches it returns null.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.cast.Castor;
import org.ixvodex.jbolt.framework.common.reflect.Mirror;

/**
 * 自建映射器转化,String->Enum
 *
 */
public class String2Enum implements Cast<String, Enum<?>> {

    @Override
    public Enum<?> cast(String s, Class<?> toType, Object format) {
        try {
            // 按name()匹配,最高优先级
            return Enum.valueOf(JBolt.<Class>cast(toType),
                    JBolt.<String>cast(s));
        } catch (Exception e) {
            try {
                // 通过value字段类型调用静态from方法,第二优先级
                Mirror<?> cls = Mirror.me(toType);
                // This needs a field named value and a public static from method taking that
                // field's type; the string is cast to that type first, and any failure moves on to
                // the toString scan.
                Field value = cls.getField("value", null);
                Method from = toType.getMethod("from", value.getType());
                return JBolt.cast(from.invoke(null,
                        (Object) Castor.me(s).castTo(value.getType())));
            } catch (Exception e2) {
            }
            // 通过toString的值来比较,最差办法
            for (Object c : toType.getEnumConstants()) {
                // The match is exact and case-sensitive.
                if (c.toString().equals(s)) {
                    return JBolt.cast(c);
                }
            }
        }
        return null;
    }
}
