/*
 * One type-path step stored as two bytes, kind and then type-argument index, emitted the same way
 * by write and getBytes. TypePath writes a list of these steps after its length byte, so every
 * step adds exactly two bytes to the path's output.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.util.Ios;

public class Path extends AbstractBytecodes implements
		Writable, Bytecodes {
	private byte typePathKindByte;
	private byte typeArgumentIndexByte;

	/**
	 * @return the typePathKindByte
	 */
	public byte getTypePathKindByte() {
		return typePathKindByte;
	}

	/**
	 * @param typePathKindByte
	 *            the typePathKindByte to set
	 */
	public void setTypePathKindByte(byte typePathKindByte) {
		this.typePathKindByte = typePathKindByte;
	}

	/**
	 * @return the typeArgumentIndexByte
	 */
	public byte getTypeArgumentIndexByte() {
		return typeArgumentIndexByte;
	}

	/**
	 * @param typeArgumentIndexByte
	 *            the typeArgumentIndexByte to set
	 */
	public void setTypeArgumentIndexByte(byte typeArgumentIndexByte) {
		this.typeArgumentIndexByte = typeArgumentIndexByte;
	}

	@Override
	public long write(OutputStream os) {
		// Kind comes before index, matching getBytes; the return value adds what Ios.write reports
		// for each byte.
		long l = Ios.write(os, typePathKindByte);
		l += Ios.write(os, typeArgumentIndexByte);
		return l;
	}

	@Override
	public byte[] getBytes() {
		// Always a fresh two-byte array, e.g. kind 3 and index 0 give {3, 0}.
		return new byte[] { typePathKindByte, typeArgumentIndexByte };
	}
}
