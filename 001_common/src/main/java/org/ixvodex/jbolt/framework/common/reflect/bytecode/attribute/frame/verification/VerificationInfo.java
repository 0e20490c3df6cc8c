/*
 * Base for verification entries. It holds the tag byte and, unless a subclass overrides,
 * serializes to that byte alone. Subclasses with a payload override both getBytes and write and
 * still put the tag first.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.util.Ios;

public abstract class VerificationInfo
		extends AbstractBytecodes
		implements Writable, Bytecodes {
	/**
	 * Stays zero until setTagByte runs.
	 */
	private byte tagByte;

	/**
	 * @return the tagByte
	 */
	public byte getTagByte() {
		return tagByte;
	}

	/**
	 * @param tagByte
	 *            the tagByte to set
	 */
	public void setTagByte(byte tagByte) {
		this.tagByte = tagByte;
	}

	@Override
	public byte[] getBytes() {
		return new byte[] { getTagByte() };
	}

	@Override
	public long write(OutputStream os) {
		return Ios.write(os, getTagByte());
	}
}
