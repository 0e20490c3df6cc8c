/*
 * Represents a ConstantValue attribute whose body is one two-byte constant-pool index. write emits
 * the inherited header and then the index bytes. getBytes builds the whole attribute itself with a
 * fixed length of 2.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeConstantValueInfo extends AttributeInfo {
	public AttributeConstantValueInfo() {
		super(AttributeType.ConstantValue);
	}
	private byte[] constantValueIndexBytes;
	public byte[] getConstantValueIndexBytes() {
		return constantValueIndexBytes;
	}
	public void setConstantValueIndexBytes(byte[] constantValueIndexBytes) {
		this.constantValueIndexBytes = constantValueIndexBytes;
	}
	public short getConstantValueIndex() {
		return Bs.bytes2short(constantValueIndexBytes);
	}
	@Override
	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, constantValueIndexBytes);
		return l;
	}
	@Override
	public byte[] getBytes() {
		// A capacity of 8 is the six-byte header (name index and four-byte length) plus the
		// two-byte index.
		ByteBuffer rs=ByteBuffer.allocate(8);
		rs.put(getNameIndexBytes());
		// The length is fixed at 2 because the body holds only the index.
		rs.put(Bs.int2bytes(2));
		rs.put(constantValueIndexBytes);
		return rs.array();	
	}
	
	
}
