/*
 * Target info that holds one type parameter index byte, written on its own and returned as a fresh
 * one-byte array.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.util.Ios;

public class TypeParameterTargetInfo
		extends TargetInfo {
	private byte typeParameterIndexByte;

	/**
	 * @return the typeParameterIndexByte
	 */
	public byte getTypeParameterIndexByte() {
		return typeParameterIndexByte;
	}

	/**
	 * @param typeParameterIndexByte
	 *            the typeParameterIndexByte to set
	 */
	public void setTypeParameterIndexByte(byte typeParameterIndexByte) {
		this.typeParameterIndexByte = typeParameterIndexByte;
	}

	@Override
	public long write(OutputStream os) {
		// Returns what Ios.write reports for the single byte; nothing else is written.
		return Ios.write(os, typeParameterIndexByte);
	}

	@Override
	public byte[] getBytes() {
		return new byte[] { typeParameterIndexByte };
	}
}
