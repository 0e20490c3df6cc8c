/*
 * Keeps a method-type pool entry's descriptor index as a raw byte array set from outside. write
 * emits the tag through the base class and then that array, returning the combined count. getBytes
 * copies tag and index into a 3-byte buffer, so the array is expected to hold two bytes.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * Constant-pool method type: a 1-byte tag followed by the 2-byte descriptor index.
 */
public class ConstantMethodTypeInfo extends ConstantInfo {
	
	private byte[] descriptorIndexBytes;
	
	public ConstantMethodTypeInfo() {
		super(ConstantType.METHOD_TYPE);
	}

	public byte[] getDescriptorIndexBytes() {
		return descriptorIndexBytes;
	}

	public void setDescriptorIndexBytes(byte[] descriptorIndexBytes) {
		this.descriptorIndexBytes = descriptorIndexBytes;
	}

	@Override
	public long write(OutputStream os) {
		long length = super.write(os);
		length += Ios.write(os, this.descriptorIndexBytes);
		return length;
	}

	@Override
	public byte[] getBytes() {
		// 3 bytes = 1 tag byte + 2 descriptor index bytes.
		ByteBuffer buf = ByteBuffer.allocate(3);
		buf.put(this.getTagByte());
		buf.put(this.descriptorIndexBytes);
		return buf.array();
	}

}
