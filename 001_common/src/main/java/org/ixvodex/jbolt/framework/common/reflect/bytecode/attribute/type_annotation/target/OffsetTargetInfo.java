/*
 * Target info carrying only offset bytes, which write streams out and getBytes hands back as the
 * same array.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.util.Ios;

public class OffsetTargetInfo
		extends TargetInfo {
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
	public long write(OutputStream os) {
		return Ios.write(os, offsetBytes);
	}

	@Override
	public byte[] getBytes() {
		// No copy is made, so the caller receives the stored array and any change to it alters
		// this object.
		return offsetBytes;
	}
}
