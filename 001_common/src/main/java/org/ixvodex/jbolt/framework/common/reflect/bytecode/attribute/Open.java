/*
 * Holds one open record as raw byte arrays: an index, flags, a target count and a list of target
 * indexes. write streams the stored fields in order, count bytes included, while getBytes packs
 * them into one array with the count rebuilt from the list. Values arrive through the setters
 * unchecked.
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

public class Open extends AbstractBytecodes implements Writable, Bytecodes {

	private byte[] openIndexBytes;

	private byte[] openFlagsBytes;

	private byte[] openToCountBytes;

	private List<byte[]> openToIndexes;

	public byte[] getOpenIndexBytes() {
		return openIndexBytes;
	}

	public void setOpenIndexBytes(byte[] openIndexBytes) {
		this.openIndexBytes = openIndexBytes;
	}

	public byte[] getOpenFlagsBytes() {
		return openFlagsBytes;
	}

	public void setOpenFlagsBytes(byte[] openFlagsBytes) {
		this.openFlagsBytes = openFlagsBytes;
	}

	public byte[] getOpenToCountBytes() {
		return openToCountBytes;
	}

	public void setOpenToCountBytes(byte[] openToCountBytes) {
		this.openToCountBytes = openToCountBytes;
	}

	/**
	 * Decodes openToCountBytes with Bs.bytes2short; the list length is not consulted.
	 */
	public short getOpenToCount() {
		return Bs.bytes2short(this.openToCountBytes);
	}

	public List<byte[]> getOpenToIndexes() {
		return openToIndexes;
	}

	public void setOpenToIndexes(List<byte[]> openToIndexes) {
		this.openToIndexes = openToIndexes;
	}

	@Override
	public long write(OutputStream os) {
		long l = Ios.write(os, openIndexBytes);
		l += Ios.write(os, openFlagsBytes);
		l += Ios.write(os, openToCountBytes);
		// Throws NullPointerException if openToIndexes was never set; an empty list leaves only
		// the three fixed fields.
		for (byte[] b : this.openToIndexes) {
			l += Ios.write(os, b);
		}
		return l;
	}

	@Override
	public byte[] getBytes() {
		// Two bytes per field and per index: two targets give 6 + 2 * 2 = 10 bytes.
		ByteBuffer buf = ByteBuffer.allocate(6 + this.openToIndexes.size() * 2);
		buf.put(openIndexBytes);
		buf.put(openFlagsBytes);
		buf.put(Bs.short2bytes(this.openToIndexes.size()));
		for (byte[] b : this.openToIndexes) {
			buf.put(b);
		}
		return buf.array();
	}
}
