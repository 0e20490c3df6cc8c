/*
 * Target info of two bytes, the type parameter index and then the bound index. Both write and
 * getBytes emit them in that order, so the output is always exactly two bytes.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.util.Ios;

public class TypeParameterBoundTargetInfo extends TargetInfo {
	private byte typeParameterIndexByte;
	private byte boundIndexByte;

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

	/**
	 * @return the boundIndexByte
	 */
	public byte getBoundIndexByte() {
		return boundIndexByte;
	}

	/**
	 * @param boundIndexByte
	 *            the boundIndexByte to set
	 */
	public void setBoundIndexByte(byte boundIndexByte) {
		this.boundIndexByte = boundIndexByte;
	}

	@Override
	public long write(OutputStream os) {
		// The order must match getBytes; the total adds the two Ios.write results.
		long l = Ios.write(os, typeParameterIndexByte);
		l += Ios.write(os, boundIndexByte);
		return l;
	}

	@Override
	public byte[] getBytes() {
		// A fresh two-byte array, e.g. parameter 0 and bound 1 give {0, 1}.
		return new byte[] { typeParameterIndexByte, boundIndexByte };
	}
}
