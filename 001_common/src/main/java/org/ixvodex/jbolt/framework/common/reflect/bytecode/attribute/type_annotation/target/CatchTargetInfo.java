/*
 * Target info made up only of exception table index bytes, which write and getBytes pass through
 * unchanged.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.util.Ios;

public class CatchTargetInfo extends TargetInfo {
	private byte[] exceptionTableIndexBytes;

	/**
	 * @return the exceptionTableIndexBytes
	 */
	public byte[] getExceptionTableIndexBytes() {
		return exceptionTableIndexBytes;
	}

	/**
	 * @param exceptionTableIndexBytes
	 *            the exceptionTableIndexBytes to set
	 */
	public void setExceptionTableIndexBytes(byte[] exceptionTableIndexBytes) {
		this.exceptionTableIndexBytes = exceptionTableIndexBytes;
	}

	@Override
	public long write(OutputStream os) {
		return Ios.write(os, exceptionTableIndexBytes);
	}

	@Override
	public byte[] getBytes() {
		// Returns the field array itself, so a caller writing into it changes this object.
		return exceptionTableIndexBytes;
	}
}
