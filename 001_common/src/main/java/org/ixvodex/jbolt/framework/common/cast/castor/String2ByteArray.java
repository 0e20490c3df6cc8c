/*
 * Encodes a string as UTF-8 bytes.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.nio.charset.StandardCharsets;

import org.ixvodex.jbolt.framework.common.cast.Cast;

/**
 * 自建映射器转化,String->byte[]
 *
 */
public class String2ByteArray implements Cast<String, byte[]> {

    @Override
    public byte[] cast(String s, Class<?> toType, Object format) {
        // A null string throws NullPointerException, and each non-ASCII character takes two to
        // four bytes.
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
