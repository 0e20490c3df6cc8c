/*
 * Represents a Deprecated attribute, which has no body. write delegates entirely to the inherited
 * header, and getBytes emits the name index followed by a four-byte length of zero.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeDeprecatedInfo extends AttributeInfo {
	public AttributeDeprecatedInfo() {
		super(AttributeType.Deprecated);
	}
	@Override
	public long write(OutputStream os) {
		return super.write(os);
	}
	@Override
	public byte[] getBytes() {
		ByteBuffer rs=ByteBuffer.allocate(6);
		rs.put(getNameIndexBytes());
		// With a length of zero, the six header bytes are the whole attribute.
		rs.put(Bs.int2bytes(0));
		return rs.array();
	}
	
	
	
}
