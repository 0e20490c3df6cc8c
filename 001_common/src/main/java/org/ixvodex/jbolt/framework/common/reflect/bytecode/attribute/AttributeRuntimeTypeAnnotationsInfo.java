/*
 * Shared base for the visible and invisible type-annotation attributes, laid out as a two-byte
 * count followed by TypeAnnotation entries that each encode themselves. write streams the stored
 * count bytes and then each entry after the superclass output. getBytes builds the length-prefixed
 * attribute from the list itself.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.TypeAnnotation;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public abstract class AttributeRuntimeTypeAnnotationsInfo extends AttributeInfo {
	private byte[] annotationCountBytes;
	private List<TypeAnnotation> annotations;

	public AttributeRuntimeTypeAnnotationsInfo(AttributeType type) {
		super(type);
	}

	public byte[] getAnnotationCountBytes() {
		return annotationCountBytes;
	}

	public void setAnnotationCountBytes(byte[] annotationCountBytes) {
		this.annotationCountBytes = annotationCountBytes;
	}

	/**
	 * Decoded from the stored bytes rather than the list, so it reflects whatever count was set;
	 * it is signed, so a count above 32767 reads as negative.
	 */
	public short getAnnotationCount() {
		return Bs.bytes2short(annotationCountBytes);
	}

	public List<TypeAnnotation> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(List<TypeAnnotation> annotations) {
		this.annotations = annotations;
	}

	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, annotationCountBytes);
		for (Writable w : annotations)
			l += w.write(os);
		return l;
	}

	public byte[] getBytes() {
		ByteBuffer rs = ByteBuffer.allocate(6);
		// The body length is 2 plus the sum of the entry sizes. Two entries of 10 and 14 bytes
		// give 26, and the finished attribute is 32 bytes.
		ByteBuffer buf = ByteBuffer.wrap(Bs.short2bytes(annotations.size()));
		for (TypeAnnotation a : annotations) {
			byte[] b = a.getBytes();
			buf.put(b);
		}
		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);
		return rs.array();
	}
}
