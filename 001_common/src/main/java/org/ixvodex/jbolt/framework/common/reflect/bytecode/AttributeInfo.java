/*
 * Holds the common header of a class-file attribute: the two-byte constant-pool index of the
 * attribute name and the four-byte body length. Both are kept as raw big-endian bytes so they can
 * be written back unchanged. Subclasses hold the body, and the type tag is fixed when the object
 * is built.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;

/*
 * Basic structure for attributes
 */
public abstract class AttributeInfo extends AbstractBytecodes implements Writable {

	private final AttributeType type;

	private byte[]	nameIndexBytes;		// index of name in constants
	private byte[] attributeLengthBytes;

	protected AttributeInfo(final AttributeType type) {
		this.type = type;
	}

	public byte[] getNameIndexBytes() {
		return nameIndexBytes;
	}

	public void setNameIndexBytes(final byte[] nameIndexBytes) {
		this.nameIndexBytes = nameIndexBytes;
	}

	public short getNameIndex() {
		return Bs.bytes2short(nameIndexBytes);
	}

	public byte[] getAttributeLengthBytes() {
		return attributeLengthBytes;
	}

	public void setAttributeLengthBytes(final byte[] attributeLengthBytes) {
		this.attributeLengthBytes = attributeLengthBytes;
	}

	public int getAttributeLength() {
		return Bs.bytes2int(attributeLengthBytes);
	}

	public AttributeType getType() {
		return type;
	}

	@Override
	public long write(final OutputStream os) {
		long written = Ios.write(os, nameIndexBytes);
		written += Ios.write(os, attributeLengthBytes);
		return written;
	}

}
