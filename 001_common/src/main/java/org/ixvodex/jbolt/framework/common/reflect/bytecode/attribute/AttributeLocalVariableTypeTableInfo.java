/*
 * Models the LocalVariableTypeTable attribute as a count plus LocalVariableTypeTable entries.
 * write emits the inherited header, the stored count bytes and each entry through its own write.
 * getBytes writes the list size as the count and joins each entry's bytes behind the name index
 * and body length, so the stored count must match tables.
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

public class AttributeLocalVariableTypeTableInfo extends AttributeInfo {

	private byte[] tableLengthBytes;

	// local_variable_type_table[table_length]
	List<LocalVariableTypeTable> tables;

	public AttributeLocalVariableTypeTableInfo() {
		super(AttributeType.LocalVariableTypeTable);
	}

	public byte[] getTableLengthBytes() {
		return tableLengthBytes;
	}

	public void setTableLengthBytes(byte[] tableLengthBytes) {
		this.tableLengthBytes = tableLengthBytes;
	}

	public short getTableLength() {
		return Bs.bytes2short(tableLengthBytes);
	}

	public List<LocalVariableTypeTable> getTables() {
		return tables;
	}

	public void setTables(List<LocalVariableTypeTable> tables) {
		this.tables = tables;
	}

	@Override
	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, tableLengthBytes);
		for (Writable w : this.tables) {
			l += w.write(os);
		}
		return l;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer rs = ByteBuffer.allocate(6);
		// Each entry is sized at 10 bytes after a 2-byte count; 2 entries give 2 + 20 = 22 bytes
		// of body.
		ByteBuffer buf = ByteBuffer.allocate(2 + this.tables.size() * 10);
		buf.put(Bs.short2bytes(this.tables.size()));
		for (LocalVariableTypeTable t : this.tables) {
			buf.put(t.getBytes());
		}

		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);

		return rs.array();
	}

}
