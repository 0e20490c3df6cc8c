/*
 * Models the ModuleMainClass attribute, a single main-class index written after the inherited
 * header by write, or put into a fixed 8-byte array by getBytes.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeModuleMainClassInfo extends AttributeInfo {

	// CONSTANT_Class_info
	private byte[] mainClassIndexBytes;

	public AttributeModuleMainClassInfo() {
		super(AttributeType.ModuleMainClass);
	}

	public byte[] getMainClassIndexBytes() {
		return mainClassIndexBytes;
	}

	public void setMainClassIndexBytes(byte[] mainClassIndexBytes) {
		this.mainClassIndexBytes = mainClassIndexBytes;
	}

	@Override
	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, mainClassIndexBytes);
		return l;
	}

	@Override
	public byte[] getBytes() {
		// Eight bytes is 2 for the name index, 4 for the length and 2 for the class index, which
		// is why the length value is fixed at 2.
		ByteBuffer rs = ByteBuffer.allocate(8);
		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(2));
		rs.put(mainClassIndexBytes);
		return rs.array();
	}

}
