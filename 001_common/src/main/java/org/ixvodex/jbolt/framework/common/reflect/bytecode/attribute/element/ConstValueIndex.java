package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * The Class ConstValueIndex.
 */
public abstract class ConstValueIndex extends Value {
	
	/** The const value index bytes. */
	private byte[] constValueIndexBytes;

	/**
	 * Instantiates a new const value index.
	 *
	 * @param type
	 *            the type
	 */
	public ConstValueIndex(ElementValueType type) {
		// Subclasses differ only in the type they pass here. Boolean, char, string and the numeric
		// values all share this index layout.
		super(type);
	}

	/* (non-Javadoc)
	 * @see org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.Value#write(java.io.OutputStream)
	 */
	@Override
	public long write(OutputStream os) {
		long length = super.write(os);
		Ios.write(os, constValueIndexBytes);
		// The length adds the array length rather than the result of Ios.write, so it assumes the
		// whole array was written.
		length += constValueIndexBytes.length;

		return length;
	}

	/**
	 * Gets the const value index bytes.
	 *
	 * @return the const value index bytes
	 */
	public byte[] getConstValueIndexBytes() {
		return constValueIndexBytes;
	}

	/**
	 * Sets the const value index bytes.
	 *
	 * @param constValueIndexBytes
	 *            the new const value index bytes
	 */
	public void setConstValueIndexBytes(byte[] constValueIndexBytes) {
		this.constValueIndexBytes = constValueIndexBytes;
	}

	/**
	 * Gets the const value index.
	 *
	 * @return the const value index
	 */
	public short getConstValueIndex() {
		// Reads the stored index bytes as a short, so they must be set first.
		return Bs.bytes2short(constValueIndexBytes);
	}

	/* (non-Javadoc)
	 * @see org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.Value#getBytes()
	 */
	@Override
	public byte[] getBytes() {
		// The tag byte followed by the const value index bytes, in the same order as write.
		ByteBuffer buf = ByteBuffer.wrap(super.getBytes());
		buf.put(constValueIndexBytes);
		return buf.array();
	}

}
