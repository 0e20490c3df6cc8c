/*
 * Stores the name index of a module pool entry as a raw byte array. write streams the tag from the
 * base class followed by that array and returns the total count. getBytes fills a 3-byte buffer
 * with the same two parts, leaving room for exactly two index bytes.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * Constant-pool entry that holds a module name index. It is serialized as a 1-byte tag followed by
 * the 2-byte name index.
 */
public class ConstantModuleInfo extends ConstantInfo {
	
	private byte[] nameIndexBytes;
	
	public ConstantModuleInfo() {
		super(ConstantType.MODULE);
	}

	public byte[] getNameIndexBytes() {
		return nameIndexBytes;
	}

	public void setNameIndexBytes(byte[] nameIndexBytes) {
		this.nameIndexBytes = nameIndexBytes;
	}

	@Override
	public long write(OutputStream os) {
		long length = super.write(os);
		length += Ios.write(os, this.nameIndexBytes);
		return length;
	}

	@Override
	public byte[] getBytes() {
		// 3 bytes = 1 tag byte + 2 name index bytes.
		ByteBuffer buf = ByteBuffer.allocate(3);
		buf.put(this.getTagByte());
		buf.put(this.nameIndexBytes);
		return buf.array();
	}

}
