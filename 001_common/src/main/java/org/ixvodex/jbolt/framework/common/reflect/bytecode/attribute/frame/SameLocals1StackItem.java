/*
 * Appends one stack verification entry to the frame-type byte. getBytes adds the entry's getBytes
 * result, and write adds the entry's write result to the base count. The entry is assigned after
 * construction and has to be set before either encoder runs, because both call it directly.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification.VerificationInfo;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * Frame types 64 to 127: the frame-type byte followed by one stack verification entry.
 */
public class SameLocals1StackItem
		extends Frame {
	/**
	 * Only one entry is held, so no count is written before it.
	 */
	private VerificationInfo verificationTypeInfo;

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
		buf.put(verificationTypeInfo.getBytes());
		return buf.array();
	}

	@Override
	public long write(OutputStream os) {
		// Same order as getBytes.
		long l = super.write(os);
		l += verificationTypeInfo.write(os);
		return l;
	}
}
