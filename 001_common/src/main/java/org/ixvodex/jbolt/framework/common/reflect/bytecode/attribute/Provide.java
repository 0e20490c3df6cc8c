/*
 * Holds one provide record as raw byte arrays: an index, a count and a list of with-indexes. write
 * streams the index, the stored count bytes and each list entry in order; getBytes packs the
 * index, a count taken from the list size, and the entries into one array.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class Provide extends AbstractBytecodes implements Writable, Bytecodes {

	private byte[] provideIndexBytes;

	private byte[] provideWithCountBytes;

	private List<byte[]> provideWithIndexes;

	public byte[] getProvideIndexBytes() {
		return provideIndexBytes;
	}

	public void setProvideIndexBytes(byte[] provideIndexBytes) {
		this.provideIndexBytes = provideIndexBytes;
	}

	public byte[] getProvideWithCountBytes() {
		return provideWithCountBytes;
	}

	public void setProvideWithCountBytes(byte[] provideWithCountBytes) {
		this.provideWithCountBytes = provideWithCountBytes;
	}

	/**
	 * Decodes provideWithCountBytes through Bs.bytes2short without checking it against the list.
	 */
	public short getProvideWithCount() {
		return Bs.bytes2short(this.provideWithCountBytes);
	}

	public List<byte[]> getProvideWithIndexes() {
		return provideWithIndexes;
	}

	public void setProvideWithIndexes(List<byte[]> provideWithIndexes) {
		this.provideWithIndexes = provideWithIndexes;
	}

	@Override
	public long write(OutputStream os) {
		long l = Ios.write(os, provideIndexBytes);
		l += Ios.write(os, provideWithCountBytes);
		// A null provideWithIndexes makes this loop throw NullPointerException.
		for (byte[] b : this.provideWithIndexes) {
			l += Ios.write(os, b);
		}
		return l;
	}

	@Override
	public byte[] getBytes() {
		// Two bytes for the index, two for the count and two per entry: two entries give 4 + 2 * 2
		// = 8 bytes.
		ByteBuffer buf = ByteBuffer.allocate(4 + this.provideWithIndexes.size() * 2);
		buf.put(provideIndexBytes);
		buf.put(Bs.short2bytes(this.provideWithIndexes.size()));
		for (byte[] b : this.provideWithIndexes) {
			buf.put(b);
		}
		return buf.array();
	}
}
