/*
 * Verification entry that holds offset bytes after its tag byte, written in the same order by
 * write and getBytes.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class UninitializedVariableInfo
		extends VerificationInfo {
	/**
	 * Raw offset bytes, stored as given; getBytes sizes its buffer for exactly two.
	 */
	private byte[] offsetBytes;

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

	@Override
	public byte[] getBytes() {
		ByteBuffer buf = ByteBuffer.allocate(3);
		buf.put(getTagByte());
		buf.put(offsetBytes);
		return buf.array();
	}

	@Override
	public long write(OutputStream os) {
		// Tag first, then offset, matching getBytes; the result is the sum of what the two
		// Ios.write calls report.
		long l = Ios.write(os, getTagByte());
		l += Ios.write(os, offsetBytes);
		return l;
	}
}
