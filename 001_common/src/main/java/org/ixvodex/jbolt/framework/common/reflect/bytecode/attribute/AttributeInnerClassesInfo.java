/*
 * Models the InnerClasses attribute as a count plus a list of InnerClass entries that each
 * serialize themselves. write streams the stored count bytes and then hands off to each entry's
 * write. getBytes rebuilds the count from the list size and joins each entry's getBytes, so the
 * stored count must match the list for the two outputs to agree.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeInnerClassesInfo extends AttributeInfo {

	private byte[] classCountBytes;

	private List<InnerClass> classes;

	public AttributeInnerClassesInfo() {
		super(AttributeType.InnerClasses);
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

	public List<InnerClass> getClasses() {
		return classes;
	}

	public void setClasses(List<InnerClass> classes) {
		this.classes = classes;
	}

	@Override
	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, classCountBytes);
		for (Writable w : classes) {
			l += w.write(os);
		}
		return l;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer rs = ByteBuffer.allocate(6);
		// Each entry is sized at 8 bytes behind a 2-byte count; two inner classes give 2 + 16 =
		// 18, which is the value put in the length field.
		ByteBuffer buf = ByteBuffer.allocate(2 + this.classes.size() * 8);
		buf.put(Bs.short2bytes(this.classes.size()));
		for (InnerClass c : this.classes) {
			buf.put(c.getBytes());
		}

		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);

		return rs.array();
	}

}
