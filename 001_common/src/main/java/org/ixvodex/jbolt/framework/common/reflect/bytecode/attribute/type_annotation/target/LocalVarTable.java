/*
 * One local-variable range entry inside a LocalVarTargetInfo, made of start pc, length and index
 * bytes. write emits the three fields in that fixed order, and getBytes packs the same order into
 * a six-byte buffer. LocalVarTargetInfo writes these entries one after another after its count.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class LocalVarTable extends AbstractBytecodes implements
		Writable, Bytecodes {
	/**
	 * Each array is stored as given, and getBytes assumes two bytes apiece.
	 */
	private byte[] startPcBytes;
	private byte[] lengthBytes;
	private byte[] indexBytes;

	/**
	 * @return the startPcBytes
	 */
	public byte[] getStartPcBytes() {
		return startPcBytes;
	}

	/**
	 * @param startPcBytes
	 *            the startPcBytes to set
	 */
	public void setStartPcBytes(byte[] startPcBytes) {
		this.startPcBytes = startPcBytes;
	}

	/**
	 * @return the lengthBytes
	 */
	public byte[] getLengthBytes() {
		return lengthBytes;
	}

	/**
	 * @param lengthBytes
	 *            the lengthBytes to set
	 */
	public void setLengthBytes(byte[] lengthBytes) {
		this.lengthBytes = lengthBytes;
	}

	/**
	 * @return the indexBytes
	 */
	public byte[] getIndexBytes() {
		return indexBytes;
	}

	/**
	 * @param indexBytes
	 *            the indexBytes to set
	 */
	public void setIndexBytes(byte[] indexBytes) {
		this.indexBytes = indexBytes;
	}

	@Override
	public long write(OutputStream os) {
		// The order start, length, index must match getBytes; the result adds the three Ios.write
		// counts.
		long l = Ios.write(os, startPcBytes);
		l += Ios.write(os, lengthBytes);
		l += Ios.write(os, indexBytes);
		return l;
	}

	@Override
	public byte[] getBytes() {
		// Six bytes fit three two-byte fields, e.g. start {0,4}, length {0,16} and index {0,1}
		// give {0,4,0,16,0,1}.
		ByteBuffer buf = ByteBuffer.allocate(6);
		buf.put(startPcBytes);
		buf.put(lengthBytes);
		buf.put(indexBytes);
		return buf.array();
	}
}
