/*
 * Holds the annotations attached to one parameter: a raw count followed by a list of Annotation
 * objects. write streams the stored count bytes and then lets each annotation write itself, while
 * getBytes builds the count from the list size and appends each annotation's own bytes.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.annotation.Annotation;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class ParameterAnnotation extends AbstractBytecodes implements Writable, Bytecodes {

	private byte[] annotationCountBytes;

	private List<Annotation> annotations;

	public byte[] getAnnotationCountBytes() {
		return annotationCountBytes;
	}

	public void setAnnotationCountBytes(byte[] annotationCountBytes) {
		this.annotationCountBytes = annotationCountBytes;
	}

	/**
	 * Decodes the stored count bytes with Bs.bytes2short, independent of the list.
	 */
	public short getAnnotationCount() {
		return Bs.bytes2short(this.annotationCountBytes);
	}

	public List<Annotation> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(List<Annotation> annotations) {
		this.annotations = annotations;
	}

	@Override
	public long write(OutputStream os) {
		long l = Ios.write(os, this.annotationCountBytes);
		// Each annotation serialises itself through its Writable write, and the lengths it reports
		// are summed into l; the list must be non-null.
		for (Writable w : this.annotations) {
			l += w.write(os);
		}
		return l;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer buf = ByteBuffer.allocate(2);
		buf.put(Bs.short2bytes(this.annotations.size()));
		for (Annotation an : this.annotations) {
			byte[] b = an.getBytes();
			buf.put(b);
		}
		return buf.array();
	}
}
