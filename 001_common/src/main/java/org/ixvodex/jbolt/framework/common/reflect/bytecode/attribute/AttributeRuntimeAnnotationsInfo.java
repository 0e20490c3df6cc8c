/*
 * Shared base for the visible and invisible annotation attributes, laid out as a two-byte count
 * followed by the annotations. Subclasses only choose the attribute type. Each Annotation encodes
 * itself, through write for streaming and through getBytes for a byte array.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.annotation.Annotation;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public abstract class AttributeRuntimeAnnotationsInfo extends AttributeInfo {
	private byte[] annotationCountBytes;
	private List<Annotation> annotations;

	public AttributeRuntimeAnnotationsInfo(AttributeType type) {
		super(type);
	}

	public byte[] getAnnotationCountBytes() {
		return annotationCountBytes;
	}

	public void setAnnotationCountBytes(byte[] annotationCountBytes) {
		this.annotationCountBytes = annotationCountBytes;
	}

	public short getAnnotationCount() {
		return Bs.bytes2short(annotationCountBytes);
	}

	public List<Annotation> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(List<Annotation> annotations) {
		this.annotations = annotations;
	}

	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, annotationCountBytes);
		// Each annotation writes itself, and its byte count is added so the returned total covers
		// everything emitted.
		for (Writable w : annotations)
			l += w.write(os);
		return l;
	}

	public byte[] getBytes() {
		ByteBuffer rs = ByteBuffer.allocate(6);
		// The buffer starts with a count taken from the list size, not from the stored count
		// bytes. The length field then covers that count plus every annotation's bytes.
		ByteBuffer buf = ByteBuffer.wrap(Bs.short2bytes(annotations.size()));
		for (Annotation a : annotations) {
			byte[] b = a.getBytes();
			buf.put(b);
		}
		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);
		return rs.array();
	}

}
