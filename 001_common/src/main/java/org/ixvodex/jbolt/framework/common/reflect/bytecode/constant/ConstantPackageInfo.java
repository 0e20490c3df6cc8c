/*
 * Represents a package entry of a class-file constant pool, holding its two-byte name index as raw
 * bytes. write lets the base class write first, then appends the index bytes and returns the
 * summed byte count. getBytes builds the tag byte and index bytes in memory.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class ConstantPackageInfo extends ConstantInfo{
	
	private byte[] nameIndexBytes;
	
	public ConstantPackageInfo() {
		super(ConstantType.PACKAGE);
	}

	public byte[] getNameIndexBytes() {
		return nameIndexBytes;
	}

	public void setNameIndexBytes(byte[] nameIndexBytes) {
		this.nameIndexBytes = nameIndexBytes;
	}
	
	public short getNameIndex(){
		return Bs.bytes2short(this.nameIndexBytes);
	}

	@Override
	public long write(OutputStream os) {
		long length = super.write(os);
		length += Ios.write(os, this.nameIndexBytes);
		return length;
	}

	@Override
	public byte[] getBytes() {
		// Sized for one tag byte plus the two name-index bytes.
		ByteBuffer buf= ByteBuffer.allocate(3);
		buf.put(this.getTagByte());
		buf.put(this.nameIndexBytes);
		return buf.array();
	}
	
	
}
