/*
 * Stores the offset delta as a byte array set by the caller and emits it unchanged after the
 * frame-type byte. Its length is not checked, so keeping the two-byte layout is up to the caller.
 * SameFrameExtended reuses this encoding without changes.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification.VerificationInfo;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * Frame types 248 to 250: the frame-type byte followed by a two-byte offset delta.
 */
public class ChopFrame
		extends Frame {
	private byte[] offsetDeltaBytes;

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

	@Override
	public byte[] getBytes() {
		ByteBuffer buf = ByteBuffer.wrap(super.getBytes());
		buf.put(offsetDeltaBytes);
		return buf.array();
	}

	@Override
	public long write(OutputStream os) {
		// Same order as getBytes.
		long l = super.write(os);
		l += Ios.write(os, offsetDeltaBytes);
		return l;
	}
}
