/*
 * Holds one inner-class record as four raw byte arrays and serialises them in a fixed order: inner
 * class index, outer class index, name index, access flags. write streams them to an OutputStream
 * and getBytes copies them into one array, so both paths produce the same sequence. Setters keep
 * the arrays as given, with no copy or length check.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class InnerClass extends AbstractBytecodes implements Writable, Bytecodes {

	private byte[] innerClassInfoIndexBytes;

	private byte[] outerClassInfoIndexBytes;

	private byte[] nameIndexBytes;

	private byte[] accessFlagsBytes;

	public byte[] getInnerClassInfoIndexBytes() {
		return innerClassInfoIndexBytes;
	}

	public void setInnerClassInfoIndexBytes(byte[] innerClassInfoIndexBytes) {
		this.innerClassInfoIndexBytes = innerClassInfoIndexBytes;
	}

	public byte[] getOuterClassInfoIndexBytes() {
		return outerClassInfoIndexBytes;
	}

	public void setOuterClassInfoIndexBytes(byte[] outerClassInfoIndexBytes) {
		this.outerClassInfoIndexBytes = outerClassInfoIndexBytes;
	}

	public byte[] getNameIndexBytes() {
		return nameIndexBytes;
	}

	public void setNameIndexBytes(byte[] nameIndexBytes) {
		this.nameIndexBytes = nameIndexBytes;
	}

	public byte[] getAccessFlagsBytes() {
		return accessFlagsBytes;
	}

	public void setAccessFlagsBytes(byte[] accessFlagsBytes) {
		this.accessFlagsBytes = accessFlagsBytes;
	}

	@Override
	public long write(OutputStream os) {
		// Returns the sum of what Ios.write reports for the four arrays.
		long l = Ios.write(os, innerClassInfoIndexBytes);
		l += Ios.write(os, outerClassInfoIndexBytes);
		l += Ios.write(os, nameIndexBytes);
		l += Ios.write(os, accessFlagsBytes);
		return l;
	}

	@Override
	public byte[] getBytes() {
		// Eight bytes assumes each of the four fields is exactly two bytes long.
		ByteBuffer buf = ByteBuffer.allocate(8);
		buf.put(innerClassInfoIndexBytes);
		buf.put(outerClassInfoIndexBytes);
		buf.put(nameIndexBytes);
		buf.put(accessFlagsBytes);
		return buf.array();
	}

}
