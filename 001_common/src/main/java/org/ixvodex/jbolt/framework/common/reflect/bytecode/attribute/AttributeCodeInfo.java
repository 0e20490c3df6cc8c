/*
 * Represents a Code attribute: the stack and local limits, the bytecode, the exception table and
 * nested attributes. write streams the stored byte arrays after the inherited header. getBytes
 * instead recomputes the code length, the exception count and the attribute count from the current
 * arrays and lists, then prefixes the name index and the body length. Both paths need every byte
 * field and the exceptions list to be non-null; setAttributes replaces a null list with an empty
 * one.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.ExceptionInfo;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeCodeInfo extends AttributeInfo {
	public AttributeCodeInfo() {
		super(AttributeType.Code);
	}
	private byte[] maxStackBytes;
	private byte[] maxLocalsBytes;
	private byte[] codeLengthBytes;
	private byte[] codeBytes;
	private byte[] exceptionTableLengthBytes;
	private List<ExceptionInfo> exceptions;
	private byte[] attributeCountBytes;
	private List<AttributeInfo> attributes;
	
	public byte[] getMaxStackBytes() {
		return maxStackBytes;
	}
	public void setMaxStackBytes(byte[] maxStackBytes) {
		this.maxStackBytes = maxStackBytes;
	}
	public byte[] getMaxLocalsBytes() {
		return maxLocalsBytes;
	}
	public void setMaxLocalsBytes(byte[] maxLocalsBytes) {
		this.maxLocalsBytes = maxLocalsBytes;
	}
	public byte[] getCodeLengthBytes() {
		return codeLengthBytes;
	}
	public void setCodeLengthBytes(byte[] codeLengthBytes) {
		this.codeLengthBytes = codeLengthBytes;
	}
	public int getCodeLength() {
		return Bs.bytes2int(this.codeLengthBytes);
	}
	public byte[] getCodeBytes() {
		return codeBytes;
	}
	public void setCodeBytes(byte[] codeBytes) {
		this.codeBytes = codeBytes;
	}
	public byte[] getExceptionTableLengthBytes() {
		return exceptionTableLengthBytes;
	}
	public void setExceptionTableLengthBytes(byte[] exceptionTableLengthBytes) {
		this.exceptionTableLengthBytes = exceptionTableLengthBytes;
	}
	public short getExceptionTableLength() {
		return Bs.bytes2short(exceptionTableLengthBytes);
	}
	public List<ExceptionInfo> getExceptions() {
		return exceptions;
	}
	public void setExceptions(List<ExceptionInfo> exceptions) {
		this.exceptions = exceptions;
	}
	public byte[] getAttributeCountBytes() {
		return attributeCountBytes;
	}
	public void setAttributeCountBytes(byte[] attributeCountBytes) {
		this.attributeCountBytes = attributeCountBytes;
	}
	public short getAttributeCount() {
		return Bs.bytes2short(attributeCountBytes);
	}

	public List<AttributeInfo> getAttributes() {
		return attributes;
	}
	public void setAttributes(List<AttributeInfo> attributes) {
		this.attributes = (null == attributes) ? new ArrayList<>() : attributes;
	}
	@Override
	public long write(OutputStream os) {
		long l  = super.write(os);
		l += Ios.write(os, maxStackBytes);
		l += Ios.write(os, maxLocalsBytes);
		l += Ios.write(os, codeLengthBytes);
		l += Ios.write(os, codeBytes);
		l += Ios.write(os, exceptionTableLengthBytes);
		for(Writable w:exceptions) {
			l += w.write(os);
		}
		// Unlike the exception table length above, this attribute count is derived from the list
		// size, cast to short, rather than from attributeCountBytes.
		l += Ios.write(os, Bs.short2bytes((short)attributes.size()));
		for(Writable w:attributes) {
			l += w.write(os);
		}
		return l;
	}
	@Override
	public byte[] getBytes() {
		ByteBuffer	rs = ByteBuffer.allocate(6);
		// Initial capacity: 8 for max stack, max locals and the four-byte code length, plus the
		// code itself, 2 for the table length, 8 per exception entry and 2 for the attribute
		// count. Nested attribute bytes are not included. With 10 code bytes and one exception
		// this is 8 + 10 + 2 + 8 + 2 = 30.
		ByteBuffer buf = ByteBuffer.allocate(8 + codeBytes.length + 2 + exceptions.size() * 8 + 2);
		buf.put(maxStackBytes);
		buf.put(maxLocalsBytes);
		// The code length is taken from codeBytes.length rather than codeLengthBytes, so replacing
		// the code array keeps the length consistent.
		buf.put(Bs.int2bytes(codeBytes.length));
		buf.put(codeBytes);
		buf.put(Bs.short2bytes(exceptions.size()));
		for(ExceptionInfo e:this.exceptions){
			buf.put(e.getBytes());
		}
		buf.put(Bs.short2bytes(attributes.size()));
		for(AttributeInfo a:this.attributes) {
			byte[] b = a.getBytes();
			buf.put(b);
		}
		rs.put(getNameIndexBytes());
		// The attribute length is the size of the body alone and excludes the six header bytes.
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);
		return rs.array();	
	}
	
	
}
