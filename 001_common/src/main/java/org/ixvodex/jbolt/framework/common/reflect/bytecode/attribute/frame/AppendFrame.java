/*
 * Holds the offset delta as raw bytes and the local entries as a list, both set from outside after
 * construction. The caller must keep the list size equal to frame type - 251, so type 253 needs
 * two entries, because neither encoder compares the two.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification.VerificationInfo;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * Frame types 252 to 254: the frame-type byte, a two-byte offset delta and frame type - 251 local
 * verification entries. Their count is not written.
 */
public class AppendFrame
		extends Frame {
	private byte[] offsetDeltaBytes;
	private List<VerificationInfo> verificationTypeInfos;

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
	 * @return the verificationTypeInfos
	 */
	public List<VerificationInfo> getVerificationTypeInfos() {
		return verificationTypeInfos;
	}

	/**
	 * @param verificationTypeInfos
	 *            the verificationTypeInfos to set
	 */
	public void setVerificationTypeInfos(List<VerificationInfo> verificationTypeInfos) {
		this.verificationTypeInfos = verificationTypeInfos;
	}

	@Override
	public byte[] getBytes() {
		// The frame-type byte from super comes first, then the delta, then each entry's bytes in
		// list order.
		ByteBuffer buf = ByteBuffer.wrap(super.getBytes());
		buf.put(offsetDeltaBytes);
		for (VerificationInfo info : verificationTypeInfos)
			buf.put(info.getBytes());
		return buf.array();
	}

	@Override
	public long write(OutputStream os) {
		// Same order as getBytes.
		long l = super.write(os);
		l += Ios.write(os, offsetDeltaBytes);
		// The total adds each entry's own write result, so it follows the entries' real lengths.
		for (VerificationInfo info : verificationTypeInfos)
			l += info.write(os);
		return l;
	}
}
