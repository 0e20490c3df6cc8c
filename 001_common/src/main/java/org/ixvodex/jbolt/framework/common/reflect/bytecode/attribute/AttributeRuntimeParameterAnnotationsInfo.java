/*
 * Shared base for the visible and invisible parameter-annotation attributes: a one-byte parameter
 * count, then one ParameterAnnotation entry per parameter, each encoding itself. write streams the
 * stored count byte and the entries after the superclass output. getBytes derives the count from
 * the list size instead.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public abstract class AttributeRuntimeParameterAnnotationsInfo extends
		AttributeInfo {
	private byte[] parameterCountBytes;
	private List<ParameterAnnotation> parameterAnnotations;

	public AttributeRuntimeParameterAnnotationsInfo(AttributeType type) {
		super(type);
	}

	public byte[] getParameterCountBytes() {
		return parameterCountBytes;
	}

	public void setParameterCountBytes(byte[] parameterCountBytes) {
		this.parameterCountBytes = parameterCountBytes;
	}

	/**
	 * Returns the raw byte, which Java treats as signed, so a count above 127 reads as negative.
	 */
	public byte getParameterCount() {
		return parameterCountBytes[0];
	}

	public List<ParameterAnnotation> getParameterAnnotations() {
		return parameterAnnotations;
	}

	public void setParameterAnnotations(
			List<ParameterAnnotation> parameterAnnotations) {
		this.parameterAnnotations = parameterAnnotations;
	}

	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, parameterCountBytes);
		for (Writable w : parameterAnnotations)
			l += w.write(os);
		return l;
	}

	public byte[] getBytes() {
		ByteBuffer rs = ByteBuffer.allocate(6);
		// The count here is a single byte, unlike the two-byte counts of the other annotation
		// attributes. For example, 2 parameters whose entries take 5 and 7 bytes give a length
		// field of 1 + 5 + 7 = 13.
		ByteBuffer buf = ByteBuffer.wrap(Bs.byte2bytes(parameterAnnotations
				.size()));
		for (ParameterAnnotation a : parameterAnnotations) {
			byte[] b = a.getBytes();
			buf.put(b);
		}
		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);
		return rs.array();
	}

}
