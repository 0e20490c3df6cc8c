/*
 * Stores an int pool entry's value as raw bytes set from outside. write sends the tag through the
 * base class and then the value bytes, adding up the counts, and getBytes copies tag and value
 * into a 5-byte buffer. The protected constructor lets the float entry share this layout.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * Constant-pool int entry: a 1-byte tag followed by the 4 big-endian bytes of the value.
 */
public class ConstantIntegerInfo extends ConstantInfo {
	
	private byte[] valueBytes;
	
	public ConstantIntegerInfo() {
		super(ConstantType.INTEGER);
	}

	/** for the entries of the same layout */
	protected ConstantIntegerInfo(ConstantType type) {
		super(type);
	}

	public byte[] getValueBytes() {
		return valueBytes;
	}

	public void setValueBytes(byte[] valueBytes) {
		this.valueBytes = valueBytes;
	}

	@Override
	public long write(OutputStream os) {
		long length = super.write(os);
		length += Ios.write(os, this.valueBytes);
		return length;
	}

	@Override
	public byte[] getBytes() {
		// 5 bytes = 1 tag byte + 4 value bytes.
		ByteBuffer buf = ByteBuffer.allocate(5);
		buf.put(this.getTagByte());
		buf.put(this.valueBytes);
		return buf.array();
	}

}
