/*
 * Models the Signature attribute, whose body is one two-byte constant-pool index to the signature
 * string, kept as raw bytes so write and getBytes copy it out unchanged.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeSignatureInfo extends AttributeInfo {
	private byte[] signatureIndexBytes;

	public AttributeSignatureInfo() {
		super(AttributeType.Signature);
	}

	public byte[] getSignatureIndexBytes() {
		return signatureIndexBytes;
	}

	public void setSignatureIndexBytes(byte[] signatureIndexBytes) {
		this.signatureIndexBytes = signatureIndexBytes;
	}

	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, signatureIndexBytes);
		return l;
	}

	public byte[] getBytes() {
		// Eight bytes in all: two for the name index, four for the fixed length of 2, and two for
		// the signature index.
		ByteBuffer rs = ByteBuffer.allocate(8);
		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(2));
		rs.put(signatureIndexBytes);
		return rs.array();
	}
}
