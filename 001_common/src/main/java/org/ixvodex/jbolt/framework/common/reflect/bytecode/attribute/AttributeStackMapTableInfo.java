/*
 * Models the StackMapTable attribute: a two-byte entry count followed by Frame entries that each
 * encode themselves. Unlike the other list-based attributes here, write emits the count from the
 * list size rather than from entryCountBytes. Within this class, the stored count bytes only feed
 * getEntryCount.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.Frame;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeStackMapTableInfo extends AttributeInfo {
	private byte[] entryCountBytes;
	private List<Frame> entries;

	public AttributeStackMapTableInfo() {
		super(AttributeType.StackMapTable);
	}

	public byte[] getEntryCountBytes() {
		return entryCountBytes;
	}

	public void setEntryCountBytes(byte[] entryCountBytes) {
		this.entryCountBytes = entryCountBytes;
	}

	public short getEntryCount() {
		return Bs.bytes2short(entryCountBytes);
	}

	public List<Frame> getEntries() {
		return entries;
	}

	public void setEntries(List<Frame> entries) {
		this.entries = entries;
	}

	public long write(OutputStream os) {
		long l = super.write(os);
		// Taking the count from the list size keeps it in step with the frames that follow, even
		// when entries no longer matches entryCountBytes.
		l += Ios.write(os, Bs.short2bytes(this.entries.size()));
		for (Frame f : entries)
			l += f.write(os);
		return l;
	}

	public byte[] getBytes() {
		ByteBuffer rs = ByteBuffer.allocate(6);
		// The length counts the 2 count bytes plus each frame's encoded bytes.
		ByteBuffer buf = ByteBuffer.wrap(Bs.short2bytes(entries.size()));
		for (Frame f : entries) {
			byte[] b = f.getBytes();
			buf.put(b);
		}
		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);
		return rs.array();
	}
}
