/*
 * Models the LocalVariableTable attribute as a count plus LocalVariableTable entries that each
 * know how to serialize themselves. write streams the inherited header, the stored count bytes and
 * each entry, and totals what each step reports. getBytes derives the count from the list size and
 * measures the body before writing its length, so the stored count and the list have to be kept in
 * step by whoever fills them.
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

public class AttributeLocalVariableTableInfo extends AttributeInfo {

	private byte[] localVariableTableLengthBytes;

	// LocalVariableTable[local_variable_table_length]
	private List<LocalVariableTable> localVariables;

	public AttributeLocalVariableTableInfo() {
		super(AttributeType.LocalVariableTable);
	}

	public byte[] getLocalVariableTableLengthBytes() {
		return localVariableTableLengthBytes;
	}

	public void setLocalVariableTableLengthBytes(byte[] localVariableTableLengthBytes) {
		this.localVariableTableLengthBytes = localVariableTableLengthBytes;
	}

	/**
	 * Decodes localVariableTableLengthBytes rather than counting localVariables.
	 */
	public short getLocalVariableTableLength() {
		return Bs.bytes2short(localVariableTableLengthBytes);
	}

	public List<LocalVariableTable> getLocalVariables() {
		return localVariables;
	}

	public void setLocalVariables(List<LocalVariableTable> localVariables) {
		this.localVariables = localVariables;
	}

	@Override
	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, localVariableTableLengthBytes);
		for (Writable w : localVariables) {
			l += w.write(os);
		}
		return l;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer rs = ByteBuffer.allocate(6);
		// Sized at 10 bytes per entry after a 2-byte count; 3 variables give 2 + 30 = 32 bytes,
		// which becomes the length value.
		ByteBuffer buf = ByteBuffer.allocate(2 + this.localVariables.size() * 10);
		buf.put(Bs.short2bytes(this.localVariables.size()));
		for (LocalVariableTable t : this.localVariables) {
			buf.put(t.getBytes());
		}

		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);

		return rs.array();
	}

}
