/*
 * Models the LineNumberTable attribute as a count plus LineNumberTable entries that each serialize
 * themselves. write emits the inherited header, the stored count bytes and each entry through its
 * own write, and returns the summed byte total. getBytes ignores the stored count and writes the
 * list size instead, so callers that change lineNumbers must update lineNumberTableLengthBytes to
 * keep the two forms equal.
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

public class AttributeLineNumberTableInfo extends AttributeInfo {

	private byte[] lineNumberTableLengthBytes;

	// LineNumberTable[lineNumberTableLength]
	private List<LineNumberTable> lineNumbers;

	public AttributeLineNumberTableInfo() {
		super(AttributeType.LineNumberTable);
	}

	public byte[] getLineNumberTableLengthBytes() {
		return lineNumberTableLengthBytes;
	}

	public void setLineNumberTableLengthBytes(byte[] lineNumberTableLengthBytes) {
		this.lineNumberTableLengthBytes = lineNumberTableLengthBytes;
	}

	/**
	 * Reads the stored bytes, so it can differ from lineNumbers.size() if only the list was
	 * changed.
	 */
	public short getLineNumberTableLength() {
		return Bs.bytes2short(lineNumberTableLengthBytes);
	}

	public List<LineNumberTable> getLineNumbers() {
		return lineNumbers;
	}

	public void setLineNumbers(List<LineNumberTable> lineNumbers) {
		this.lineNumbers = lineNumbers;
	}

	@Override
	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, lineNumberTableLengthBytes);
		for (Writable w : lineNumbers) {
			l += w.write(os);
		}
		return l;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer rs = ByteBuffer.allocate(6);
		// Entries are sized at 4 bytes each behind a 2-byte count; 5 entries give a body of 2 + 20
		// = 22 bytes, and that size is written as the length before the body is appended.
		ByteBuffer buf = ByteBuffer.allocate(2 + this.lineNumbers.size() * 4);
		buf.put(Bs.short2bytes(this.lineNumbers.size()));
		for (LineNumberTable l : this.lineNumbers) {
			buf.put(l.getBytes());
		}

		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);

		return rs.array();
	}

}
