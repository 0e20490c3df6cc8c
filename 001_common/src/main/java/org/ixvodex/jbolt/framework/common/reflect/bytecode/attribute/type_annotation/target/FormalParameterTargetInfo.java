/*
 * Target info made of one parameter index byte, which both write and getBytes emit on its own.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.util.Ios;

public class FormalParameterTargetInfo extends TargetInfo{
	private byte formalParameterIndexByte;

	/**
	 * @return the formalParameterIndexByte
	 */
	public byte getFormalParameterIndexByte() {
		return formalParameterIndexByte;
	}

	/**
	 * @param formalParameterIndexByte the formalParameterIndexByte to set
	 */
	public void setFormalParameterIndexByte(byte formalParameterIndexByte) {
		this.formalParameterIndexByte = formalParameterIndexByte;
	}

	@Override
	public long write(OutputStream os) {
		// The result is what Ios.write reports for that single byte.
		return Ios.write(os, formalParameterIndexByte);
	}
	
	@Override
	public byte[] getBytes() {
		// Builds a fresh one-byte array on every call, unlike the targets that return their stored
		// arrays.
		return new byte[]{formalParameterIndexByte};
	}
}
