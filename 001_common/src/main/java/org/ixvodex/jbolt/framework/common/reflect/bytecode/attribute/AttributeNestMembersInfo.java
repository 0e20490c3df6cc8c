/*
 * Models the NestMembers attribute: a count followed by one two-byte constant-pool class index per
 * nest member. write streams the stored count bytes and the entries after the superclass output.
 * getBytes rebuilds the count from the list size instead, so the stored count and the list must be
 * kept in step.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeNestMembersInfo extends AttributeInfo {
	private byte[] classCountBytes;

	private List<byte[]> classes;

	public AttributeNestMembersInfo() {
		super(AttributeType.NestMembers);
	}

	public byte[] getClassCountBytes() {
		return classCountBytes;
	}

	public void setClassCountBytes(byte[] classCountBytes) {
		this.classCountBytes = classCountBytes;
	}

	public short getClassCount() {
		return Bs.bytes2short(classCountBytes);
	}

	public List<byte[]> getClasses() {
		return classes;
	}

	public void setClasses(List<byte[]> classes) {
		this.classes = classes;
	}

	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, classCountBytes);
		for (byte[] b : classes)
			l += Ios.write(os, b);
		return l;
	}

	public byte[] getBytes() {
		ByteBuffer rs = ByteBuffer.allocate(6);
		// The body is 2 bytes for the count plus 2 per entry; with 3 classes it is 8 bytes, giving
		// a 14-byte attribute.
		ByteBuffer buf = ByteBuffer.allocate(2 + classes.size() * 2);
		buf.put(Bs.short2bytes(classes.size()));
		for (byte[] b : classes)
			buf.put(b);
		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);
		return rs.array();
	}

}
