/*
 * Verification entry that carries constant index bytes after its tag byte. Both serialization
 * paths emit the tag first and then the index bytes, so the two outputs stay byte-for-byte alike.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class ObjectVerificationInfo
		extends VerificationInfo {
	/**
	 * Raw index bytes, stored as given; the buffer in getBytes leaves room for two of them.
	 */
	private byte[] constantIndexBytes;

	/**
	 * @return the constantIndexBytes
	 */
	public byte[] getConstantIndexBytes() {
		return constantIndexBytes;
	}

	/**
	 * @param constantIndexBytes
	 *            the constantIndexBytes to set
	 */
	public void setConstantIndexBytes(byte[] constantIndexBytes) {
		this.constantIndexBytes = constantIndexBytes;
	}

	@Override
	public byte[] getBytes() {
		// A capacity of 3 holds one tag byte plus a two-byte index, e.g. tag t with index {0,5}
		// gives {t,0,5}.
		ByteBuffer buf = ByteBuffer.allocate(3);
		buf.put(getTagByte());
		buf.put(constantIndexBytes);
		return buf.array();
	}

	@Override
	public long write(OutputStream os) {
		long l = Ios.write(os, getTagByte());
		l += Ios.write(os, constantIndexBytes);
		return l;
	}
}
