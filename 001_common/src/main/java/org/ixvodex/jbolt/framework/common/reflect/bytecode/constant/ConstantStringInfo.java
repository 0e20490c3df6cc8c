/*
 * Represents a string entry of a class-file constant pool, holding the two-byte index of its
 * string as raw bytes. write lets the base class write first, then appends the index bytes and
 * returns the summed byte count. getBytes builds the tag byte followed by the index bytes in
 * memory.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class ConstantStringInfo extends ConstantInfo {
	
	private byte[] stringIndexBytes;
	
	public ConstantStringInfo() {
		super(ConstantType.STRING);
	}

	public byte[] getStringIndexBytes() {
		return stringIndexBytes;
	}

	public void setStringIndexBytes(byte[] stringIndexBytes) {
		this.stringIndexBytes = stringIndexBytes;
	}
	
	/**
	 * Reads the two stored bytes as a short through Bs.bytes2short.
	 */
	public short getStringIndex(){
		return Bs.bytes2short(stringIndexBytes);
	}

	@Override
	public long write(OutputStream os) {
		long length = super.write(os);
		length += Ios.write(os, stringIndexBytes);
		return length;
	}

	@Override
	public byte[] getBytes() {
		// Sized for one tag byte plus the two string-index bytes.
		ByteBuffer buf= ByteBuffer.allocate(3);
		buf.put(this.getTagByte());
		buf.put(this.stringIndexBytes);
		return buf.array();
	}
	
}
