/*
 * Target info that holds a count followed by LocalVarTable entries. write emits the stored count
 * bytes and then each entry in list order. getBytes rebuilds the count from the list size, so the
 * two agree only while tableLengthBytes matches tables.size().
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class LocalVarTargetInfo
		extends TargetInfo {
	/**
	 * Raw count bytes, emitted by write and decoded by getTableLength.
	 */
	private byte[] tableLengthBytes;
	private List<LocalVarTable> tables;

	/**
	 * @return the tableLengthBytes
	 */
	public byte[] getTableLengthBytes() {
		return tableLengthBytes;
	}

	/**
	 * @param tableLengthBytes
	 *            the tableLengthBytes to set
	 */
	public void setTableLengthBytes(byte[] tableLengthBytes) {
		this.tableLengthBytes = tableLengthBytes;
	}

	public short getTableLength() {
		return Bs.bytes2short(tableLengthBytes);
	}

	/**
	 * @return the tables
	 */
	public List<LocalVarTable> getTables() {
		return tables;
	}

	/**
	 * @param tables
	 *            the tables to set
	 */
	public void setTables(List<LocalVarTable> tables) {
		this.tables = tables;
	}

	@Override
	public long write(OutputStream os) {
		long l = Ios.write(os, tableLengthBytes);

		// Entries go out in list order; a null tables throws NullPointerException here.
		for (Writable w : tables) {
			l += w.write(os);
		}

		return l;
	}

	@Override
	public byte[] getBytes() {
		// The prefix comes from tables.size(), not tableLengthBytes; e.g. two entries add twelve
		// entry bytes after it.
		ByteBuffer buf = ByteBuffer.wrap(Bs.short2bytes(tables.size()));
		for (LocalVarTable t : tables) {
			byte[] b = t.getBytes();
			buf.put(b);
		}
		return buf.array();
	}
}
