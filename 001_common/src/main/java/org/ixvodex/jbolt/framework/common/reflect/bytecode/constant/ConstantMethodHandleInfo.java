/*
 * Models a method-handle pool entry as a single reference-kind byte and a raw reference-index byte
 * array. write sends the tag through the base, then the kind byte, then the index bytes, summing
 * what each call returns. getBytes builds the same order in a 4-byte buffer.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * Constant-pool method handle: a 1-byte tag, the 1-byte reference kind and the 2-byte reference
 * index.
 */
public class ConstantMethodHandleInfo extends ConstantInfo {
	
	/**
	 * Kept as a single byte rather than an array; it stays zero until set.
	 */
	private byte referenceKindByte;
	private byte[] referenceIndexBytes;
	
	public ConstantMethodHandleInfo() {
		super(ConstantType.METHOD_HANDLE);
	}

	public byte getReferenceKindByte() {
		return referenceKindByte;
	}

	public void setReferenceKindByte(byte referenceKindByte) {
		this.referenceKindByte = referenceKindByte;
	}

	public byte[] getReferenceIndexBytes() {
		return referenceIndexBytes;
	}

	public void setReferenceIndexBytes(byte[] referenceIndexBytes) {
		this.referenceIndexBytes = referenceIndexBytes;
	}

	@Override
	public long write(OutputStream os) {
		long length = super.write(os);
		// The kind byte must come before the index bytes, matching the order in getBytes.
		length += Ios.write(os, this.referenceKindByte);
		length += Ios.write(os, this.referenceIndexBytes);
		return length;
	}

	@Override
	public byte[] getBytes() {
		// 4 bytes = 1 tag byte + 1 reference kind byte + 2 reference index bytes.
		ByteBuffer buf = ByteBuffer.allocate(4);
		buf.put(this.getTagByte());
		buf.put(this.referenceKindByte);
		buf.put(this.referenceIndexBytes);
		return buf.array();
	}

}
