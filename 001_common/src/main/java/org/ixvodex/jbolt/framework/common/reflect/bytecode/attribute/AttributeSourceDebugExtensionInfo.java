/*
 * Models the SourceDebugExtension attribute, whose body is an opaque byte array of any length
 * rather than a constant-pool index. write streams those bytes after the superclass output, and
 * getBytes sizes the length field from the array.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeSourceDebugExtensionInfo extends AttributeInfo {

	private byte[] debugExtensionBytes;

	public AttributeSourceDebugExtensionInfo() {
		super(AttributeType.SourceDebugExtension);
	}

	public byte[] getDebugExtensionBytes() {
		return debugExtensionBytes;
	}

	public void setDebugExtensionBytes(byte[] debugExtensionBytes) {
		this.debugExtensionBytes = debugExtensionBytes;
	}

	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, debugExtensionBytes);
		return l;
	}

	public byte[] getBytes() {
		// The header is 6 bytes plus the payload; a 10-byte extension gives a length field of 10
		// and a 16-byte result.
		ByteBuffer rs = ByteBuffer.allocate(6 + debugExtensionBytes.length);
		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(debugExtensionBytes.length));
		rs.put(debugExtensionBytes);
		return rs.array();
	}

}
