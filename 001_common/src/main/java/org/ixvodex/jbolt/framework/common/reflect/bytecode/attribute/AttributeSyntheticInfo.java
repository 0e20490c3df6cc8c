/*
 * Models the Synthetic attribute, which carries no body: write adds nothing after the superclass
 * output, and getBytes emits only the name index and a zero length, 6 bytes in all.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeSyntheticInfo extends AttributeInfo {
	public AttributeSyntheticInfo() {
		super(AttributeType.Synthetic);
	}

	public long write(OutputStream os) {
		return super.write(os);
	}

	public byte[] getBytes() {
		ByteBuffer rs = ByteBuffer.allocate(6);
		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(0));
		return rs.array();
	}
}
