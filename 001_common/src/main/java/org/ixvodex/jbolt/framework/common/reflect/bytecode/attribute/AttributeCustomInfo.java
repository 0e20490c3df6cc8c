/*
 * Keeps an attribute's body as opaque raw bytes, tagged AttributeType.CUSTOM. write follows the
 * inherited header with infoBytes unchanged, and getBytes prefixes the name index and
 * infoBytes.length.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeCustomInfo extends AttributeInfo {
	public AttributeCustomInfo() {
		super(AttributeType.CUSTOM);
	}
	private byte[] infoBytes;
	public byte[] getInfoBytes() {
		return infoBytes;
	}

	public void setInfoBytes(byte[] infoBytes) {
		this.infoBytes = infoBytes;
	}
	@Override
	public long write(OutputStream os) {
		long l=super.write(os);
		l+=Ios.write(os, infoBytes);
		return l;
	}
	
	@Override
	public byte[] getBytes() {
		ByteBuffer	rs = ByteBuffer.allocate(6);
		rs.put(getNameIndexBytes());
		// The length is the size of the raw body, so infoBytes must be non-null or this throws
		// NullPointerException.
		rs.put(Bs.int2bytes(infoBytes.length));
		rs.put(infoBytes);
		return rs.array();
	}
	
	

}
