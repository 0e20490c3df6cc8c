package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;

/**
 * The Class Value.
 */
public abstract class Value extends AbstractBytecodes implements Writable, Bytecodes {
	
	/** The type. */
	private ElementValueType type;
	/** The tag byte. */
	// 表示当前值的类型字节
	private byte tagByte;

	/**
	 * 构造注解定义元素对象.
	 *
	 * @param type
	 *            类型元素值
	 */
	protected Value(ElementValueType type) {
		// Only the type is set here. tagByte stays 0 until setTagByte is called, and nothing keeps
		// the two consistent.
		this.type = type;
	}

	/**
	 * Gets the tag byte.
	 *
	 * @return the tag byte
	 */
	public byte getTagByte() {
		return tagByte;
	}

	/**
	 * Sets the tag byte.
	 *
	 * @param tagByte
	 *            the new tag byte
	 */
	public void setTagByte(byte tagByte) {
		this.tagByte = tagByte;
	}

	/**
	 * Gets the tag.
	 *
	 * @return the tag
	 */
	public char getTag() {
		return Bs.byte2char(tagByte);
	}

	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public ElementValueType getType() {
		return type;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.ixvodex.jbolt.framework.common.lang.Writable#write(java.io.OutputStream)
	 */
	@Override
	public long write(OutputStream os) {
		// The tag is always exactly one byte, so 1 is returned whatever Ios.write reports.
		// Subclasses call this first and append their payload after it.
		Ios.write(os, tagByte);
		return 1;
	}

	/**
	 * Gets the bytes.
	 *
	 * @return the bytes
	 */
	@Override
	public byte[] getBytes() {
		return new byte[] { tagByte };
	}
}
