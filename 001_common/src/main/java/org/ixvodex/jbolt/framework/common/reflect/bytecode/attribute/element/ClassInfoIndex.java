package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * The Class ClassInfoIndex.
 */
public abstract class ClassInfoIndex extends Value {
	
	/** The class info index bytes. */
	private byte[] classInfoIndexBytes;

	/**
	 * Instantiates a new class info index.
	 *
	 * @param type
	 *            the type
	 */
	protected ClassInfoIndex(ElementValueType type) {
		// Subclasses choose the element type. The tag byte is not derived from it and must be set
		// separately through setTagByte.
		super(type);
	}

	/* (non-Javadoc)
	 * @see org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.Value#write(java.io.OutputStream)
	 */
	@Override
	public long write(OutputStream os) {
		long length = super.write(os);
		Ios.write(os, classInfoIndexBytes);
		// The length adds the array length rather than the result of Ios.write, so it assumes the
		// whole array was written.
		length += classInfoIndexBytes.length;

		return length;
	}

	/**
	 * Gets the class info index bytes.
	 *
	 * @return the class info index bytes
	 */
	public byte[] getClassInfoIndexBytes() {
		return classInfoIndexBytes;
	}

	/**
	 * Sets the class info index bytes.
	 *
	 * @param classInfoIndexBytes
	 *            the new class info index bytes
	 */
	public void setClassInfoIndexBytes(byte[] classInfoIndexBytes) {
		this.classInfoIndexBytes = classInfoIndexBytes;
	}

	/* (non-Javadoc)
	 * @see org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.Value#getBytes()
	 */
	@Override
	public byte[] getBytes() {
		// The tag byte followed by the class info index bytes, in the same order as write.
		ByteBuffer buf = ByteBuffer.wrap(super.getBytes());
		buf.put(classInfoIndexBytes);
		return buf.array();
	}
}
