/*
 * Models the Exceptions attribute as a count plus a list of raw exception index entries. write
 * streams the stored count bytes and each entry after the inherited header, adding up the byte
 * counts reported along the way. getBytes instead recomputes the count from the list size, so the
 * count bytes and the list must agree for both outputs to match.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeExceptionsInfo extends AttributeInfo {

	private byte[] exceptionCountBytes;

	private List<byte[]> exceptionIndexes;// [byte[(2)]...byte[(2)]]

	public AttributeExceptionsInfo() {
		super(AttributeType.Exceptions);
	}

	public byte[] getExceptionCountBytes() {
		return exceptionCountBytes;
	}

	public void setExceptionCountBytes(byte[] exceptionCountBytes) {
		this.exceptionCountBytes = exceptionCountBytes;
	}

	/**
	 * Decodes the stored count bytes, not the size of exceptionIndexes.
	 */
	public short getExceptionCount() {
		return Bs.bytes2short(exceptionCountBytes);
	}

	public List<byte[]> getExceptionIndexes() {
		return exceptionIndexes;
	}

	public void setExceptionIndexes(List<byte[]> exceptionIndexes) {
		this.exceptionIndexes = exceptionIndexes;
	}

	@Override
	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, exceptionCountBytes);
		for (byte[] b : exceptionIndexes) {
			l += Ios.write(os, b);
		}
		return l;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer rs = ByteBuffer.allocate(6);
		// The body is the 2-byte count plus 2 bytes per index; with 3 exceptions it is 2 + 6 = 8,
		// and that buffer length becomes the length value written after the name index.
		ByteBuffer buf = ByteBuffer.allocate(2 + this.exceptionIndexes.size() * 2);
		buf.put(Bs.short2bytes(this.exceptionIndexes.size()));
		for (byte[] b : this.exceptionIndexes) {
			buf.put(b);
		}

		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);

		return rs.array();
	}

}
