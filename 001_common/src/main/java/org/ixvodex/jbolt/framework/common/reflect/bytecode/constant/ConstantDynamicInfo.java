/*
 * Models a dynamic-constant pool entry as two raw index byte arrays that are set from outside.
 * write streams the tag through the base, then the bootstrap-method-attribute index bytes, then
 * the name-and-type index bytes, and sums the counts. getBytes lays out the same order in a 5-byte
 * buffer. The protected constructor lets a subclass keep this layout under another constant type
 * and tag.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

/**
 * Constant-pool dynamic constant: a 1-byte tag, the 2-byte bootstrap method index and the 2-byte
 * name-and-type index.
 */
public class ConstantDynamicInfo extends ConstantInfo {
	
	private byte[] bootstrapMethodAttrIndexBytes;
	private byte[] nameAndTypeIndexBytes;
	
	public ConstantDynamicInfo() {
		super(ConstantType.DYNAMIC);
	}

	/** for the entries of the same layout */
	protected ConstantDynamicInfo(ConstantType type) {
		super(type);
	}

	public byte[] getBootstrapMethodAttrIndexBytes() {
		return bootstrapMethodAttrIndexBytes;
	}

	public void setBootstrapMethodAttrIndexBytes(byte[] bootstrapMethodAttrIndexBytes) {
		this.bootstrapMethodAttrIndexBytes = bootstrapMethodAttrIndexBytes;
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
		// The bootstrap index must go out before the name-and-type index, the same order getBytes
		// uses.
		length += Ios.write(os, this.bootstrapMethodAttrIndexBytes);
		length += Ios.write(os, this.nameAndTypeIndexBytes);
		return length;
	}

	@Override
	public byte[] getBytes() {
		// 5 bytes = 1 tag byte + 2 bootstrap method attr index bytes + 2 name and type index bytes.
		ByteBuffer buf = ByteBuffer.allocate(5);
		buf.put(this.getTagByte());
		buf.put(this.bootstrapMethodAttrIndexBytes);
		buf.put(this.nameAndTypeIndexBytes);
		return buf.array();
	}

}
