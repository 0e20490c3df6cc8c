/*
 * Like the one-entry stack frame, but with an explicit offset delta between the frame-type byte
 * and the entry. Both encoders emit type byte, delta and entry in that order. The delta and the
 * entry are set separately after construction and written as they stand, and neither is checked
 * against the frame type.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification.VerificationInfo;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * Frame type 247: the frame-type byte, a two-byte offset delta and one stack verification entry.
 */
public class SameLocals1StackItemExtended
		extends Frame {
	/**
	 * Raw delta bytes copied unchanged into the output. Their length is not checked against the
	 * two bytes the layout expects.
	 */
	private byte[] offsetDeltaBytes;
	private VerificationInfo verificationTypeInfo;

	/**
	 * @return the offsetDeltaBytes
	 */
	public byte[] getOffsetDeltaBytes() {
		return offsetDeltaBytes;
	}

	/**
	 * @param offsetDeltaBytes
	 *            the offsetDeltaBytes to set
	 */
	public void setOffsetDeltaBytes(byte[] offsetDeltaBytes) {
		this.offsetDeltaBytes = offsetDeltaBytes;
	}

	/**
	 * @return the verificationTypeInfo
	 */
	public VerificationInfo getVerificationTypeInfo() {
		return verificationTypeInfo;
	}

	/**
	 * @param verificationTypeInfo
	 *            the verificationTypeInfo to set
	 */
	public void setVerificationTypeInfo(VerificationInfo verificationTypeInfo) {
		this.verificationTypeInfo = verificationTypeInfo;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer buf = ByteBuffer.wrap(super.getBytes());
		// The delta has to come before the entry here and in write, or every later byte in the
		// table shifts.
		buf.put(offsetDeltaBytes);
		buf.put(verificationTypeInfo.getBytes());
		return buf.array();
	}

	@Override
	public long write(OutputStream os) {
		// Same order as getBytes.
		long l = super.write(os);
		l += Ios.write(os, offsetDeltaBytes);
		l += verificationTypeInfo.write(os);
		return l;
	}
}
