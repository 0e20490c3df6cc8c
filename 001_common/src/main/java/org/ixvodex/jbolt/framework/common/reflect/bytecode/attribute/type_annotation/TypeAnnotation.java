/*
 * Holds one type annotation and serializes it field by field: target type byte, target info
 * object, type path, type index bytes, pair count, then each element-value pair. write streams
 * these to an OutputStream and hands the nested parts to TargetInfo, TypePath and each
 * ElementValuePair. getBytes gathers the same pieces into a ByteBuffer. Nothing here checks that
 * the chosen TargetInfo subclass fits targetTypeByte, and write and getBytes take the pair count
 * from different sources.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementValuePair;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target.TargetInfo;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class TypeAnnotation extends AbstractBytecodes implements
		Writable, Bytecodes {
	private byte targetTypeByte;
	private TargetInfo targetInfo;
	private TypePath typePath;
	private byte[] typeIndexBytes;
	/**
	 * The count is kept as raw bytes, and write emits these rather than the list size.
	 */
	private byte[] elementValuePairCountBytes;
	private List<ElementValuePair> elementValuePairs;

	/**
	 * @return the targetTypeByte
	 */
	public byte getTargetTypeByte() {
		return targetTypeByte;
	}

	/**
	 * @param targetTypeByte
	 *            the targetTypeByte to set
	 */
	public void setTargetTypeByte(byte targetTypeByte) {
		this.targetTypeByte = targetTypeByte;
	}

	/**
	 * @return the targetInfo
	 */
	public TargetInfo getTargetInfo() {
		return targetInfo;
	}

	/**
	 * @param targetInfo
	 *            the targetInfo to set
	 */
	public void setTargetInfo(TargetInfo targetInfo) {
		this.targetInfo = targetInfo;
	}

	/**
	 * @return the typePath
	 */
	public TypePath getTypePath() {
		return typePath;
	}

	/**
	 * @param typePath
	 *            the typePath to set
	 */
	public void setTypePath(TypePath typePath) {
		this.typePath = typePath;
	}

	/**
	 * @return the typeIndexBytes
	 */
	public byte[] getTypeIndexBytes() {
		return typeIndexBytes;
	}

	/**
	 * @param typeIndexBytes
	 *            the typeIndexBytes to set
	 */
	public void setTypeIndexBytes(byte[] typeIndexBytes) {
		this.typeIndexBytes = typeIndexBytes;
	}

	/**
	 * @return the elementValuePairCountBytes
	 */
	public byte[] getElementValuePairCountBytes() {
		return elementValuePairCountBytes;
	}

	/**
	 * @param elementValuePairCountBytes
	 *            the elementValuePairCountBytes to set
	 */
	public void setElementValuePairCountBytes(byte[] elementValuePairCountBytes) {
		this.elementValuePairCountBytes = elementValuePairCountBytes;
	}

	/**
	 * Decodes the stored count bytes with Bs.bytes2short rather than reading
	 * elementValuePairs.size(), so the two can differ if they are set separately.
	 */
	public short getElementValuePairCount() {
		return Bs.bytes2short(elementValuePairCountBytes);
	}

	/**
	 * @return the elementValuePairs
	 */
	public List<ElementValuePair> getElementValuePairs() {
		return elementValuePairs;
	}

	/**
	 * @param elementValuePairs
	 *            the elementValuePairs to set
	 */
	public void setElementValuePairs(List<ElementValuePair> elementValuePairs) {
		this.elementValuePairs = elementValuePairs;
	}

	@Override
	public long write(OutputStream os) {
		// targetInfo, typePath and elementValuePairs must all be set first; if any is null, a
		// NullPointerException is thrown when it is dereferenced.
		long l = Ios.write(os, targetTypeByte);
		l += targetInfo.write(os);
		l += typePath.write(os);
		l += Ios.write(os, typeIndexBytes);
		// Writes the stored count bytes, so they must equal the number of pairs in the list for
		// the output to agree with getBytes.
		l += Ios.write(os, elementValuePairCountBytes);
		// Pairs go out in list order, and an empty list writes only the count.
		for (Writable w : elementValuePairs) {
			l += w.write(os);
		}
		return l;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer buf = ByteBuffer.allocate(5);
		buf.put(targetTypeByte);
		byte[] b = targetInfo.getBytes();
		buf.put(b);
		b = typePath.getBytes();
		buf.put(b);
		buf.put(typeIndexBytes);
		// Unlike write, this recomputes the count from the list size, e.g. three pairs give a
		// count of 3 whatever elementValuePairCountBytes holds.
		buf.put(Bs.short2bytes(elementValuePairs.size()));
		for (ElementValuePair p : elementValuePairs) {
			b = p.getBytes();
			buf.put(b);
		}
		return buf.array();
	}
}
