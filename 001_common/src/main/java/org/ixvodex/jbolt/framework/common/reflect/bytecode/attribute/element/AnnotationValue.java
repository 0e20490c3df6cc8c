/*
 * An element value whose payload is a nested Annotation, so annotations can appear inside
 * annotations. The tag encoding comes from Value and the nested annotation's own encoding is
 * appended after it.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.annotation.Annotation;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * 注解值
 * <p/>注解值允许出现注解的嵌套使用，i.e. 作为自身和类型的元素
 */
public class AnnotationValue extends Value {

    /** 注解值 */
    private Annotation annotationValue;

    /**
     * 构造注解定义元素对象
     *
     * @param type 类型元素值
     */
    protected AnnotationValue(ElementValueType type) {
        super(type);
    }

    @Override
    public long write(OutputStream os) {
        // The tag byte goes first, then the entire nested annotation, and the returned length adds
        // both.
        long length = super.write(os);
        length += annotationValue.write(os);

        return length;
    }

    public Annotation getAnnotationValue() {
        return annotationValue;
    }

    public void setAnnotationValue(Annotation annotationValue) {
        this.annotationValue = annotationValue;
    }


    @Override
    public byte[] getBytes() {
        // Starts from Value's one-byte tag array and appends the nested annotation's bytes.
        ByteBuffer buf = ByteBuffer.wrap(super.getBytes());
        byte[] bs = annotationValue.getBytes();

        buf.put(bs);
        return buf.array();
    }
}
