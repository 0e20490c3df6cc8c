/*
 * Represents a UTF-8 entry of a class-file constant pool: a length and the raw value bytes.
 * getValue decodes the bytes as UTF-8. write and getBytes both emit the tag, a two-byte length and
 * the value. The length they emit is derived from valueBytes, not from lengthBytes.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class ConstantUtf8Info extends ConstantInfo  {
	
	private byte[] lengthBytes;
	private byte[] valueBytes;
	
	public ConstantUtf8Info() {
		super(ConstantType.UTF8);
	}
	
	public byte[] getLengthBytes() {
		return lengthBytes;
	}

	public void setLengthBytes(byte[] lengthBytes) {
		this.lengthBytes = lengthBytes;
	}

	public byte[] getValueBytes() {
		return valueBytes;
	}

	public void setValueBytes(byte[] infoBytes) {
		this.valueBytes = infoBytes;
	}

	/**
	 * Reads the stored lengthBytes, which write and getBytes do not consult.
	 */
	public short getLength(){
		return Bs.bytes2short(lengthBytes);
	}
	
	/**
	 * Decodes the bytes as UTF-8.
	 */
	public String getValue(){
		return new String(valueBytes, StandardCharsets.UTF_8);
	}

	@Override
	public long write(OutputStream os) {
		long length = super.write(os);
		// The emitted length is recomputed from the value array, so a value set without matching
		// lengthBytes still writes a consistent length.
		length += Ios.write(os, Bs.short2bytes(this.valueBytes.length));
		length += Ios.write(os, this.valueBytes);
		return length;
	}

	@Override
	public byte[] getBytes() {
		
		if(this.valueBytes==null){
			System.out.println(this.getClassInfo().getClassName());
		}
		
		// Three header bytes (tag plus two length bytes) come before the value, so a 5-byte value
		// gives an 8-byte array.
		ByteBuffer buf= ByteBuffer.allocate(3+this.valueBytes.length);
		buf.put(this.getTagByte());
		buf.put(Bs.short2bytes(this.valueBytes.length) );
		buf.put(this.valueBytes);
		return buf.array();
	}

}
