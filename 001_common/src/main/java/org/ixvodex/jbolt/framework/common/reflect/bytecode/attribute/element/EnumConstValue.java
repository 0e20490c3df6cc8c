/*
 * An enum constant element value. After the tag from Value it holds two raw index arrays, one for
 * the enum type name and one for the constant name. Both write and getBytes emit tag, type-name
 * index, constant-name index in that order, and reordering them would break the expected layout.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * 枚举常量值
 * <p/>{@link java.lang.annotation.ElementType}或用户自定义
 *
 */
public abstract class EnumConstValue extends Value {
    /** 枚举值类型索引字节 */
    private byte[] typeNameIndexBytes;
    /** 常量名称索引字节 */
    private byte[] constNameIndexBytes;

    /**
     * 构造注解定义元素对象
     *
     * @param type 类型元素值
     */
    protected EnumConstValue(ElementValueType type) {
        super(type);
    }

    @Override
    public long write(OutputStream os) {
        // The length is the tag's one byte plus whatever Ios.write reports for each index array.
        long l = super.write(os);
        l += Ios.write(os, typeNameIndexBytes);
        l += Ios.write(os, constNameIndexBytes);
        return l;
    }

    @Override
    public byte[] getBytes() {
        // Both index arrays are appended exactly as stored, with no length check, so each should
        // already hold its encoded index.
        ByteBuffer buf = ByteBuffer.wrap(super.getBytes());
        buf.put(typeNameIndexBytes);
        buf.put(constNameIndexBytes);
        return buf.array();
    }

    public byte[] getTypeNameIndexBytes() {
        return typeNameIndexBytes;
    }

    public void setTypeNameIndexBytes(byte[] typeNameIndexBytes) {
        this.typeNameIndexBytes = typeNameIndexBytes;
    }

    public byte[] getConstNameIndexBytes() {
        return constNameIndexBytes;
    }

    public void setConstNameIndexBytes(byte[] constNameIndexBytes) {
        this.constNameIndexBytes = constNameIndexBytes;
    }
}
