/*
 * Holds one parameter record, a name index inherited from NameIndex followed by access flags, and
 * serialises both in that order by streaming (write) or packing into one array (getBytes).
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.NameIndex;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class Parameter extends NameIndex implements Writable, Bytecodes {
	
	private byte[] accessFlagsBytes;
	
	
	public byte[] getAccessFlagsBytes() {
		return accessFlagsBytes;
	}

	public void setAccessFlagsBytes(byte[] accessFlagsBytes) {
		this.accessFlagsBytes = accessFlagsBytes;
	}

	@Override
	public long write(OutputStream os) {
		long l = Ios.write(os, nameIndexBytes);
		l += Ios.write(os, accessFlagsBytes);
		return l;
	}
	
	@Override
	public byte[] getBytes() {
		// Four bytes assumes nameIndexBytes and accessFlagsBytes are two bytes each.
		ByteBuffer buf = ByteBuffer.allocate(4);
		buf.put(nameIndexBytes);
		buf.put(accessFlagsBytes);
		return buf.array();
	}

}
