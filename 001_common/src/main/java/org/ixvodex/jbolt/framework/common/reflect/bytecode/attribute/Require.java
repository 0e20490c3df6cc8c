/*
 * Holds one require record as three raw byte arrays, index, flags and version index, and
 * serialises them in that order, streamed by write or packed into one array by getBytes. The
 * setters store whatever arrays they are given.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class Require extends AbstractBytecodes implements Writable, Bytecodes {

	private byte[] requireIndexBytes;

	private byte[] requireFlagsBytes;

	private byte[] requireVersionIndexBytes;

	public byte[] getRequireIndexBytes() {
		return requireIndexBytes;
	}

	public void setRequireIndexBytes(byte[] requireIndexBytes) {
		this.requireIndexBytes = requireIndexBytes;
	}

	public byte[] getRequireFlagsBytes() {
		return requireFlagsBytes;
	}

	public void setRequireFlagsBytes(byte[] requireFlagsBytes) {
		this.requireFlagsBytes = requireFlagsBytes;
	}

	public byte[] getRequireVersionIndexBytes() {
		return requireVersionIndexBytes;
	}

	public void setRequireVersionIndexBytes(byte[] requireVersionIndexBytes) {
		this.requireVersionIndexBytes = requireVersionIndexBytes;
	}

	@Override
	public long write(OutputStream os) {
		// Sums the values Ios.write returns for the three arrays.
		long l = Ios.write(os, requireIndexBytes);
		l += Ios.write(os, requireFlagsBytes);
		l += Ios.write(os, requireVersionIndexBytes);
		return l;
	}

	@Override
	public byte[] getBytes() {
		// Six bytes covers three fields only if each array is two bytes long: 3 * 2 = 6.
		ByteBuffer buf = ByteBuffer.allocate(6);
		buf.put(requireIndexBytes);
		buf.put(requireFlagsBytes);
		buf.put(requireVersionIndexBytes);
		return buf.array();
	}

}
