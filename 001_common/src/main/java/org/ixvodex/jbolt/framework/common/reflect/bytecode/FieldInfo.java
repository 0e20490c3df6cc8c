/*
 * Models one field entry of a class file: access flags, the name index inherited from NameIndex,
 * the descriptor index, an attribute count and the attribute list. write streams the stored byte
 * arrays and then has each attribute write itself. getBytes builds one array in the same order but
 * takes the attribute count from the list size rather than from the stored count bytes. The
 * attribute list must be set before either call, since both iterate it.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class FieldInfo extends NameIndex implements Writable,Bytecodes {
	private byte[] accessFlagsBytes;
	private byte[] descriptorIndexBytes;
	private byte[] attributeCountBytes;
	private List<AttributeInfo> attributes;
	public byte[] getAccessFlagsBytes() {
		return accessFlagsBytes;
	}
	/**
	 * Decodes the two stored flag bytes through Bs.bytes2short and widens the result to int.
	 */
	public int getAccessFlags() {
		return Bs.bytes2short(this.getAccessFlagsBytes());
	}
	public void setAccessFlagsBytes(byte[] accessFlagsBytes) {
		this.accessFlagsBytes = accessFlagsBytes;
	}
	
	public byte[] getDescriptorIndexBytes() {
		return descriptorIndexBytes;
	}
	public void setDescriptorIndexBytes(byte[] descriptorIndexBytes) {
		this.descriptorIndexBytes = descriptorIndexBytes;
	}
	
	public byte[] getAttributeCountBytes() {
		return attributeCountBytes;
	}
	public void setAttributeCountBytes(byte[] attributeCountBytes) {
		this.attributeCountBytes = attributeCountBytes;
	}
	public short getAttributeCount() {
		return Bs.bytes2short(this.attributeCountBytes);
	}
	public List<AttributeInfo> getAttributes() {
		return attributes;
	}
	public void setAttributes(List<AttributeInfo> attributes) {
		this.attributes = attributes;
	}
	@Override
	public long write(OutputStream os) {
		long l  = Ios.write(os, this.accessFlagsBytes);
		l  += Ios.write(os, this.nameIndexBytes);	
		l  += Ios.write(os, this.descriptorIndexBytes);
		l  += Ios.write(os, this.attributeCountBytes);
		// Attributes follow the stored count in list order, and the byte counts they report are
		// added to the total.
		for(Writable w:attributes) {
			l  += w.write(os);
		}
		return l;
	}
	@Override
	public byte[] getBytes() {
		// A capacity of 8 covers the four two-byte fixed fields that come before the attributes.
		ByteBuffer buf=ByteBuffer.allocate(8);
		buf.put(this.accessFlagsBytes);
		buf.put(this.nameIndexBytes);
		buf.put(this.descriptorIndexBytes);
		buf.put(Bs.short2bytes(this.attributes.size()));
		for(AttributeInfo a:this.attributes) {
			byte[] bs = a.getBytes();
			buf.put(bs);
		}
		return buf.array();
	}
	
}
