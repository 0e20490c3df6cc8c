/*
 * An array element value: after the tag written by Value it carries a count followed by each
 * element Value in order. Elements may be arrays, annotations or constants, so encoding recurses
 * through them.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * 数组值
 * <p/>直接指出数组的元素值数量和相应的元素值
 *
 */
public class ArrayValue extends Value {
    /** 元素值数量的字节数组 */
    private byte[] valueCountBytes;
    /** 当前值的元素值集合 */
    private List<Value> values;

    /**
     * 构造注解定义元素对象
     *
     * @param type 类型元素值
     */
    protected ArrayValue(ElementValueType type) {
        super(type);
    }

    public byte[] getValueCountBytes() {
        return valueCountBytes;
    }

    public void setValueCountBytes(byte[] valueCountBytes) {
        this.valueCountBytes = valueCountBytes;
    }

    /**
     * This decodes the stored count bytes and is not recomputed from values.
     */
    public short getValueCount() {
        return Bs.bytes2short(valueCountBytes);
    }

    public List<Value> getValues() {
        return values;
    }

    public void setValues(List<Value> values) {
        this.values = values;
    }

    @Override
    public long write(OutputStream os) {
        long l = super.write(os);
        // The stored count bytes are written as they are, and the whole list follows, so they must
        // equal values.size() for the output to be readable.
        l += Ios.write(os, valueCountBytes);

        for (Writable w : values) {
            l += w.write(os);
        }

        return l;
    }

    @Override
    public byte[] getBytes() {
        ByteBuffer buf = ByteBuffer.wrap(super.getBytes());

        // Here the count is taken from the list size instead, so an empty list gives a count of
        // zero followed by no elements.
        buf.put(Bs.short2bytes(values.size()));

        for (Value v : values) {
            byte[] bs = v.getBytes();
            buf.put(bs);
        }

        return buf.array();
    }
}
