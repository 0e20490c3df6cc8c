/*
 * Models the SourceFile attribute, whose body is a two-byte constant-pool index naming the source
 * file, held as raw bytes and copied out as is.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeSourceFileInfo extends AttributeInfo {
	private byte[] sourceFileBytes;

	public AttributeSourceFileInfo() {
		super(AttributeType.SourceFile);
	}

	public byte[] getSourceFileBytes() {
		return sourceFileBytes;
	}

	public void setSourceFileBytes(byte[] sourceFileBytes) {
		this.sourceFileBytes = sourceFileBytes;
	}

	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, sourceFileBytes);
		return l;
	}

	public byte[] getBytes() {
		// This has the same fixed eight-byte shape as the other single-index attributes, with a
		// length field of 2. That assumes sourceFileBytes holds exactly two bytes.
		ByteBuffer rs = ByteBuffer.allocate(8);
		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(2));
		rs.put(sourceFileBytes);
		return rs.array();
	}

}
