/*
 * Models the class-file NestHost attribute, whose body is one constant-pool index naming the host
 * class, kept as raw bytes so write and getBytes emit it unchanged.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeNestHostInfo extends AttributeInfo {
	private byte[] hostClassIndexBytes;

	public AttributeNestHostInfo() {
		super(AttributeType.NestHost);
	}

	public byte[] getHostClassIndexBytes() {
		return hostClassIndexBytes;
	}

	public void setHostClassIndexBytes(byte[] hostClassIndexBytes) {
		this.hostClassIndexBytes = hostClassIndexBytes;
	}

	/**
	 * The result is a signed short, so an index above 32767 comes back negative.
	 */
	public short getHostClassIndex() {
		return Bs.bytes2short(hostClassIndexBytes);
	}

	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, hostClassIndexBytes);
		return l;
	}

	public byte[] getBytes() {
		// Eight bytes in all: two for the name index, four for the length (always 2), and two for
		// the host class index.
		ByteBuffer rs = ByteBuffer.allocate(8);
		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(2));
		rs.put(hostClassIndexBytes);
		return rs.array();
	}

}
