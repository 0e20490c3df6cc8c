/*
 * Target info of offset bytes followed by one type-argument index byte. write and getBytes emit
 * the two fields in that order, so the layout is the same whichever path is used.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class TypeArgumentTargetInfo
		extends TargetInfo {
	private byte[] offsetBytes;
	private byte typeArgumentIndex;

	/**
	 * @return the offsetBytes
	 */
	public byte[] getOffsetBytes() {
		return offsetBytes;
	}

	/**
	 * @param offsetBytes
	 *            the offsetBytes to set
	 */
	public void setOffsetBytes(byte[] offsetBytes) {
		this.offsetBytes = offsetBytes;
	}

	/**
	 * @return the typeArgumentIndex
	 */
	public byte getTypeArgumentIndex() {
		return typeArgumentIndex;
	}

	/**
	 * @param typeArgumentIndex
	 *            the typeArgumentIndex to set
	 */
	public void setTypeArgumentIndex(byte typeArgumentIndex) {
		this.typeArgumentIndex = typeArgumentIndex;
	}

	@Override
	public long write(OutputStream os) {
		// The offset goes first and the index byte second, matching getBytes; the result is the
		// sum of both Ios.write counts.
		long l = Ios.write(os, offsetBytes);
		l += Ios.write(os, typeArgumentIndex);
		return l;
	}

	@Override
	public byte[] getBytes() {
		// A capacity of 3 fits a two-byte offset plus the index byte, e.g. offset {0,8} and index
		// 1 give {0,8,1}.
		ByteBuffer buf = ByteBuffer.allocate(3);
		buf.put(offsetBytes).put(typeArgumentIndex);
		return buf.array();
	}
}
