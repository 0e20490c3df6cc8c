/*
 * Holds one export record as raw byte arrays and serialises it in two ways: write streams each
 * field to an OutputStream in declaration order, and getBytes packs the same fields into one
 * array. Values come in through the setters and are neither parsed nor checked here.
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

public class Export extends AbstractBytecodes implements Writable, Bytecodes {

	private byte[] exportIndexBytes;

	private byte[] exportFlagsBytes;

	private byte[] exportToCountBytes;

	private List<byte[]> exportToIndexes;

	public byte[] getExportIndexBytes() {
		return exportIndexBytes;
	}

	public void setExportIndexBytes(byte[] exportIndexBytes) {
		this.exportIndexBytes = exportIndexBytes;
	}

	public byte[] getExportFlagsBytes() {
		return exportFlagsBytes;
	}

	public void setExportFlagsBytes(byte[] exportFlagsBytes) {
		this.exportFlagsBytes = exportFlagsBytes;
	}

	public byte[] getExportToCountBytes() {
		return exportToCountBytes;
	}

	public void setExportToCountBytes(byte[] exportToCountBytes) {
		this.exportToCountBytes = exportToCountBytes;
	}

	/**
	 * Decodes the stored count bytes with Bs.bytes2short, ignoring the size of the index list.
	 */
	public short getExportToCount() {
		return Bs.bytes2short(this.exportToCountBytes);
	}

	public List<byte[]> getExportToIndexes() {
		return exportToIndexes;
	}

	public void setExportToIndexes(List<byte[]> exportToIndexes) {
		this.exportToIndexes = exportToIndexes;
	}

	@Override
	public long write(OutputStream os) {
		// Sums what each Ios.write call returns; exportToIndexes must be set, or the loop below
		// throws NullPointerException.
		long l = Ios.write(os, exportIndexBytes);
		l += Ios.write(os, exportFlagsBytes);
		l += Ios.write(os, exportToCountBytes);
		for (byte[] b : this.exportToIndexes) {
			l += Ios.write(os, b);
		}
		return l;
	}

	@Override
	public byte[] getBytes() {
		// Sized for two bytes per field and per index: three target indexes give 6 + 3 * 2 = 12
		// bytes.
		ByteBuffer buf = ByteBuffer.allocate(6 + this.exportToIndexes.size() * 2);
		buf.put(exportIndexBytes);
		buf.put(exportFlagsBytes);
		// The count written here comes from the list size, not from exportToCountBytes.
		buf.put(Bs.short2bytes(this.exportToIndexes.size()));
		for (byte[] b : this.exportToIndexes) {
			buf.put(b);
		}
		return buf.array();
	}

}
