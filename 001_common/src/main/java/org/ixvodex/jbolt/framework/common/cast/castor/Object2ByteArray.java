/*
 * Serializable objects are serialized with Os.serialize; any other object is turned into text by
 * Os.toString and encoded as UTF-8 bytes.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.util.Os;

/**
 * 自建映射器转化, Object->byte[] 序列化
 *
 */
public class Object2ByteArray implements Cast<Object, byte[]> {

    @Override
    public byte[] cast(Object o, Class<?> toType, Object format) {
        //泛型擦除后,直接判断是否Serializable接口
        if (o instanceof Serializable) {
            return Os.serialize((Serializable) o);
        }
        // Objects that are not Serializable reach this line, and so does null, because instanceof
        // is false for null.
        return Os.toString(o).getBytes(StandardCharsets.UTF_8);
    }
}
