/*
 * Target info made up only of throws type index bytes, which write streams out and getBytes
 * returns without copying.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.util.Ios;

public class ThrowsTargetInfo extends TargetInfo {
	private byte[] throwsTypeIndexBytes;

	/**
	 * @return the throwsTypeIndexBytes
	 */
	public byte[] getThrowsTypeIndexBytes() {
		return throwsTypeIndexBytes;
	}

	/**
	 * @param throwsTypeIndexBytes
	 *            the throwsTypeIndexBytes to set
	 */
	public void setThrowsTypeIndexBytes(byte[] throwsTypeIndexBytes) {
		this.throwsTypeIndexBytes = throwsTypeIndexBytes;
	}

	@Override
	public long write(OutputStream os) {
		// The result is whatever Ios.write reports for the array.
		return Ios.write(os, throwsTypeIndexBytes);
	}
	
	@Override
	public byte[] getBytes() {
		// The caller gets the live field array, so altering it alters this object.
		return throwsTypeIndexBytes;
	}
}
