/*
 * Represents a name-and-type pool entry as a name index and a descriptor index, each a raw byte
 * array set from outside. write emits the base tag, then the name index, then the descriptor
 * index, and sums the counts. getBytes builds the same order in a 5-byte buffer.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * Constant-pool name-and-type entry: a 1-byte tag, the 2-byte name index and the 2-byte descriptor
 * index.
 */
public class ConstantNameAndTypeInfo extends ConstantInfo {
	
	private byte[] nameIndexBytes;
	private byte[] descriptorIndexBytes;
	
	public ConstantNameAndTypeInfo() {
		super(ConstantType.NAME_AND_TYPE);
	}

	public byte[] getNameIndexBytes() {
		return nameIndexBytes;
	}

	public void setNameIndexBytes(byte[] nameIndexBytes) {
		this.nameIndexBytes = nameIndexBytes;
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
		// Name before descriptor; swapping these two writes would swap the two indexes for
		// anything that reads the output.
		length += Ios.write(os, this.nameIndexBytes);
		length += Ios.write(os, this.descriptorIndexBytes);
		return length;
	}

	@Override
	public byte[] getBytes() {
		// 5 bytes = 1 tag byte + 2 name index bytes + 2 descriptor index bytes.
		ByteBuffer buf = ByteBuffer.allocate(5);
		buf.put(this.getTagByte());
		buf.put(this.nameIndexBytes);
		buf.put(this.descriptorIndexBytes);
		return buf.array();
	}

}
