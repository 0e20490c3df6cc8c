package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * 表示<b>元素/值对</b>结构.
 */
public class ElementValuePair extends AbstractBytecodes implements Writable, Bytecodes {
	// 注解元素字节
	/** The name index bytes. */
	private byte[] nameIndexBytes;
	/** The element value. */
	private Value elementValue;

	/**
	 * Gets the name index bytes.
	 *
	 * @return the name index bytes
	 */
	public byte[] getNameIndexBytes() {
		return nameIndexBytes;
	}

	/**
	 * Sets the name index bytes.
	 *
	 * @param nameIndexBytes
	 *            the new name index bytes
	 */
	public void setNameIndexBytes(byte[] nameIndexBytes) {
		this.nameIndexBytes = nameIndexBytes;
	}

	/**
	 * Gets the name index.
	 *
	 * @return the name index
	 */
	public int getNameIndex() {
		return Bs.bytes2int(nameIndexBytes);
	}

	/**
	 * Gets the element value.
	 *
	 * @return the element value
	 */
	public Value getElementValue() {
		return elementValue;
	}

	/**
	 * Sets the element value.
	 *
	 * @param elementValue
	 *            the new element value
	 */
	public void setElementValue(Value elementValue) {
		this.elementValue = elementValue;
	}

	@Override
	public long write(OutputStream os) {
		// The name index goes first, then the value, which writes its own tag and payload.
		long l = Ios.write(os, nameIndexBytes);
		l += elementValue.write(os);

		return l;
	}

	@Override
	public byte[] getBytes() {
		// The value bytes are built first so the buffer can be sized exactly.
		byte[] valueBytes = elementValue.getBytes();
		// This assumes a 2-byte name index. For a const value of one tag byte plus a 2-byte index,
		// the size is 2 + 3 = 5 bytes.
		ByteBuffer buf = ByteBuffer.allocate(2 + valueBytes.length);
		buf.put(nameIndexBytes);
		buf.put(valueBytes);

		return buf.array();
	}
}
