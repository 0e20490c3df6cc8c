/*
 * Models the EnclosingMethod class-file attribute as two raw index fields that are filled through
 * setters. It serializes them either by streaming with write or by building a byte array in
 * getBytes. Both paths put the inherited header first and then the class index before the method
 * index.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeEnclosingMethodInfo extends AttributeInfo {

	// 值必须是CONSTANT_Class_info
	private byte[] classIndexBytes;

	private byte[] methodIndexBytes;

	public AttributeEnclosingMethodInfo() {
		super(AttributeType.EnclosingMethod);
	}

	public byte[] getClassIndexBytes() {
		return classIndexBytes;
	}

	public void setClassIndexBytes(byte[] classIndexBytes) {
		this.classIndexBytes = classIndexBytes;
	}

	public byte[] getMethodIndexBytes() {
		return methodIndexBytes;
	}

	public void setMethodIndexBytes(byte[] methodIndexBytes) {
		this.methodIndexBytes = methodIndexBytes;
	}

	@Override
	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, classIndexBytes);
		l += Ios.write(os, methodIndexBytes);
		return l;
	}

	@Override
	public byte[] getBytes() {
		// Ten bytes fits the class-file layout: 2 for the name index, 4 for the length, and 2 each
		// for the class and method indexes. The length value is fixed at 4 because the body is
		// those two 2-byte indexes.
		ByteBuffer rs = ByteBuffer.allocate(10);
		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(4));
		rs.put(classIndexBytes);
		rs.put(methodIndexBytes);
		return rs.array();
	}

}
