/*
 * Holds one class-file annotation as raw byte fields: the type index, the pair count and a list of
 * ElementValuePair. It can stream itself to an OutputStream or build a byte array. Both paths emit
 * the type index, then a count, then each pair in list order. Each pair encodes itself, and a
 * pair's Value may in turn hold further nested annotations.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.annotation;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementValuePair;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * 表示<b>注解</b>结构
 *
 */
public class Annotation extends AbstractBytecodes implements Writable, Bytecodes {
    /** 注解类型的索引字节 */
    private byte[] typeIndexBytes;
    /** 值对统计字节 */
    private byte[] elementValuePairCountBytes;
    /**
     * 元素值对集合
     */
    private List<ElementValuePair> elementValuePairs;

    public byte[] getTypeIndexBytes() {
        return typeIndexBytes;
    }

    public void setTypeIndexBytes(byte[] typeIndexBytes) {
        this.typeIndexBytes = typeIndexBytes;
    }

    /** 获取注解类型的索引 */
    public short getTypeIndex() {
        // The two stored type-index bytes are turned into a short through Bs, and nothing is
        // cached.
        return Bs.bytes2short(getTypeIndexBytes());
    }

    public byte[] getElementValuePairCountBytes() {
        return elementValuePairCountBytes;
    }

    public void setElementValuePairCountBytes(byte[] elementValuePairCountBytes) {
        this.elementValuePairCountBytes = elementValuePairCountBytes;
    }

    /** 获取元素值对的数量 */
    public short getElementValuePairCount() {
        return Bs.bytes2short(elementValuePairCountBytes);
    }

    public List<ElementValuePair> getElementValuePairs() {
        return elementValuePairs;
    }

    public void setElementValuePairs(List<ElementValuePair> elementValuePairs) {
        this.elementValuePairs = elementValuePairs;
    }

    @Override
    public long write(OutputStream os) {
        // The result is the sum of what each write reports, so it covers the whole annotation
        // including every nested pair.
        long l = Ios.write(os, typeIndexBytes);
        l += Ios.write(os, elementValuePairCountBytes);
        // The stored count bytes are written unchanged before the list, so they must agree with
        // the list size for a reader to find the right number of pairs.
        for (Writable w : elementValuePairs) {
            l += w.write(os);
        }
        return l;
    }

    @Override
    public byte[] getBytes() {
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.put(typeIndexBytes);
        // Unlike write, this derives the count from the list size rather than from
        // elementValuePairCountBytes.
        buf.put(Bs.short2bytes(elementValuePairs.size()));

        for (Bytecodes b : elementValuePairs) {
            buf.put(b.getBytes());
        }
        return buf.array();
    }
}
