/*
 * Represents a field-reference pool entry as a class index and a name-and-type index, both kept as
 * raw byte arrays. write emits the tag through the base class and then the two arrays in that
 * order, returning the total written. getBytes builds the same sequence in a fresh 5-byte buffer.
 * Method and interface-method references extend this class through the protected constructor, so
 * changing the layout here changes theirs too.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * Constant-pool field reference: a 1-byte tag, the 2-byte class index and the 2-byte
 * name-and-type index.
 */
public class ConstantFieldRef extends ConstantInfo {
	
	private byte[] classIndexBytes;
	private byte[] nameAndTypeIndexBytes;
	
	public ConstantFieldRef() {
		super(ConstantType.FIELD_REF);
	}

	/** for the entries of the same layout */
	protected ConstantFieldRef(ConstantType type) {
		super(type);
	}

	public byte[] getClassIndexBytes() {
		return classIndexBytes;
	}

	public void setClassIndexBytes(byte[] classIndexBytes) {
		this.classIndexBytes = classIndexBytes;
	}

	public byte[] getNameAndTypeIndexBytes() {
		return nameAndTypeIndexBytes;
	}

	public void setNameAndTypeIndexBytes(byte[] nameAndTypeIndexBytes) {
		this.nameAndTypeIndexBytes = nameAndTypeIndexBytes;
	}

	@Override
	public long write(OutputStream os) {
		long length = super.write(os);
		// Class index first, then name-and-type index.
		length += Ios.write(os, this.classIndexBytes);
		length += Ios.write(os, this.nameAndTypeIndexBytes);
		return length;
	}

	@Override
	public byte[] getBytes() {
		// 5 bytes = 1 tag byte + 2 class index bytes + 2 name and type index bytes.
		ByteBuffer buf = ByteBuffer.allocate(5);
		buf.put(this.getTagByte());
		buf.put(this.classIndexBytes);
		buf.put(this.nameAndTypeIndexBytes);
		return buf.array();
	}

}
