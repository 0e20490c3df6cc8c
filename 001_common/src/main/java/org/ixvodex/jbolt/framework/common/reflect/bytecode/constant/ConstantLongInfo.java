/*
 * Holds a long pool entry's value as a raw byte array set from outside. write streams the base tag
 * and then those bytes, returning the sum of the bytes written, and getBytes builds tag plus value
 * in a 9-byte buffer. The double entry reuses this class through the protected constructor.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * Constant-pool long entry: a 1-byte tag followed by the 8 big-endian bytes of the value. It takes
 * two pool slots.
 */
public class ConstantLongInfo extends ConstantInfo {
	
	private byte[] valueBytes;
	
	public ConstantLongInfo() {
		super(ConstantType.LONG);
	}

	/** for the entries of the same layout */
	protected ConstantLongInfo(ConstantType type) {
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
		// 9 bytes = 1 tag byte + 8 value bytes.
		ByteBuffer buf = ByteBuffer.allocate(9);
		buf.put(this.getTagByte());
		buf.put(this.valueBytes);
		return buf.array();
	}

}
