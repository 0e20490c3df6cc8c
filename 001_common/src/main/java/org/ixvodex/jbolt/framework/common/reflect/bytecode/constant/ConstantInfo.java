/*
 * Base for all constant-pool entries, holding the entry type, a tag byte first taken from that
 * type, and the entry's pool index. Its write puts out only the tag byte. Each subclass calls it
 * first and then appends its own fields, so the tag always leads the serialized entry.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.constant;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.ConstantType;
import org.ixvodex.jbolt.framework.common.util.Ios;

/**
 * Base of all constant-pool entries: the type, its tag byte and the entry's pool index. Subclasses
 * write the tag first and then their own fields.
 */
public abstract class ConstantInfo extends AbstractBytecodes implements Writable {

	private final ConstantType type;
	private byte tagByte;
	private short index;

	protected ConstantInfo(ConstantType type) {
		this.type = type;
		this.tagByte = type.getTag();
	}

	public ConstantType getType() {
		return type;
	}

	public byte getTagByte() {
		return tagByte;
	}

	public void setTagByte(byte tagByte) {
		this.tagByte = tagByte;
	}

	/**
	 * The 1-based pool index, a short so that it keys a Map&lt;Short, ConstantInfo&gt;.
	 */
	public short getIndex() {
		return index;
	}

	public void setIndex(int index) {
		// The int is narrowed to a short, so an index above 32767 wraps to a negative value.
		this.index = (short) index;
	}

	@Override
	public long write(OutputStream os) {
		return Ios.write(os, this.tagByte);
	}

}
