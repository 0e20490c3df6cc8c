/*
 * Holds a full frame's parts as raw byte arrays and lists and emits them in field order, in both
 * getBytes and write. The counts are kept apart from the lists. A caller who changes a list must
 * also update its count bytes, because both encoders write the stored count and then every entry
 * in the list, whatever the list's size. getLocalVerificationTypeInfoCount and
 * getStackVerificationTypeInfoCount read a count back from its bytes through Bs.bytes2short and
 * return it as a short.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification.VerificationInfo;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * Frame type 255: the frame-type byte, a two-byte offset delta, the two-byte count of the locals and
 * the locals, then the two-byte count of the stack items and the stack items.
 */
public class FullFrame
		extends Frame {
	private byte[] offsetDeltaBytes;
	/**
	 * Raw count bytes written exactly as set. The matching getter above reads them back as a
	 * short.
	 */
	private byte[] localVerificationTypeInfoCountBytes;
	/**
	 * Entries written right after the local count, in list order. Each supplies its own bytes
	 * through getBytes or write.
	 */
	private List<VerificationInfo> localVerificationTypeInfos;
	private byte[] stackVerificationTypeInfoCountBytes;
	/**
	 * Entries written after the stack count. An empty list writes nothing beyond the count bytes.
	 */
	private List<VerificationInfo> stackVerificationTypeInfos;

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
	 * @return the localVerificationTypeInfoCountBytes
	 */
	public byte[] getLocalVerificationTypeInfoCountBytes() {
		return localVerificationTypeInfoCountBytes;
	}

	/**
	 * @param localVerificationTypeInfoCountBytes
	 *            the localVerificationTypeInfoCountBytes to set
	 */
	public void setLocalVerificationTypeInfoCountBytes(byte[] localVerificationTypeInfoCountBytes) {
		this.localVerificationTypeInfoCountBytes = localVerificationTypeInfoCountBytes;
	}

	public short getLocalVerificationTypeInfoCount() {
		return Bs.bytes2short(localVerificationTypeInfoCountBytes);
	}

	/**
	 * @return the localVerificationTypeInfos
	 */
	public List<VerificationInfo> getLocalVerificationTypeInfos() {
		return localVerificationTypeInfos;
	}

	/**
	 * @param localVerificationTypeInfos
	 *            the localVerificationTypeInfos to set
	 */
	public void setLocalVerificationTypeInfos(List<VerificationInfo> localVerificationTypeInfos) {
		this.localVerificationTypeInfos = localVerificationTypeInfos;
	}

	/**
	 * @return the stackVerificationTypeInfoCountBytes
	 */
	public byte[] getStackVerificationTypeInfoCountBytes() {
		return stackVerificationTypeInfoCountBytes;
	}

	/**
	 * @param stackVerificationTypeInfoCountBytes
	 *            the stackVerificationTypeInfoCountBytes to set
	 */
	public void setStackVerificationTypeInfoCountBytes(byte[] stackVerificationTypeInfoCountBytes) {
		this.stackVerificationTypeInfoCountBytes = stackVerificationTypeInfoCountBytes;
	}

	public short getStackVerificationTypeInfoCount() {
		return Bs.bytes2short(stackVerificationTypeInfoCountBytes);
	}

	/**
	 * @return the stackVerificationTypeInfos
	 */
	public List<VerificationInfo> getStackVerificationTypeInfos() {
		return stackVerificationTypeInfos;
	}

	/**
	 * @param stackVerificationTypeInfos
	 *            the stackVerificationTypeInfos to set
	 */
	public void setStackVerificationTypeInfos(List<VerificationInfo> stackVerificationTypeInfos) {
		this.stackVerificationTypeInfos = stackVerificationTypeInfos;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer buf = ByteBuffer.wrap(super.getBytes());
		buf.put(offsetDeltaBytes);
		// Each count comes directly before its entries, locals before stack. Swapping any two
		// steps shifts every later byte, so write below must keep the same order.
		buf.put(localVerificationTypeInfoCountBytes);
		for (VerificationInfo info : localVerificationTypeInfos)
			buf.put(info.getBytes());
		buf.put(stackVerificationTypeInfoCountBytes);
		for (VerificationInfo info : stackVerificationTypeInfos)
			buf.put(info.getBytes());
		return buf.array();
	}

	@Override
	public long write(OutputStream os) {
		// Same order as getBytes.
		long l = super.write(os);
		l += Ios.write(os, offsetDeltaBytes);
		// Counts are written from their stored bytes, never from the list sizes.
		l += Ios.write(os, localVerificationTypeInfoCountBytes);
		for (VerificationInfo info : localVerificationTypeInfos)
			l += info.write(os);
		l += Ios.write(os, stackVerificationTypeInfoCountBytes);
		for (VerificationInfo info : stackVerificationTypeInfos)
			l += info.write(os);
		return l;
	}
}
