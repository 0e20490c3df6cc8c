/*
 * Holds a constant-pool class entry as raw bytes that are set from outside and used as given. It
 * serializes them two ways: write streams the tag through the base class and then the stored
 * name-index bytes and returns the byte count, while getBytes builds the same tag-then-index image
 * in a 3-byte buffer.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * Constant-pool class entry: a 1-byte tag followed by the 2-byte index of the class's internal
 * name. The value bytes are that name index.
 */
public class ConstantClassInfo extends ConstantInfo {
	
	private byte[] valueBytes;
	
	public ConstantClassInfo() {
		super(ConstantType.CLASS);
	}

	public byte[] getValueBytes() {
		return valueBytes;
	}

	public void setValueBytes(byte[] valueBytes) {
		this.valueBytes = valueBytes;
	}

	/**
	 * The name index is read from the value bytes, so they must be exactly two bytes.
	 */
	public short getNameIndex() {
		return Bs.bytes2short(this.valueBytes);
	}

	@Override
	public long write(OutputStream os) {
		// super.write emits the tag byte first, so the name index always follows it in the stream.
		long length = super.write(os);
		length += Ios.write(os, this.valueBytes);
		return length;
	}

	@Override
	public byte[] getBytes() {
		// 3 bytes = 1 tag byte + 2 value bytes.
		ByteBuffer buf = ByteBuffer.allocate(3);
		buf.put(this.getTagByte());
		buf.put(this.valueBytes);
		return buf.array();
	}

}
