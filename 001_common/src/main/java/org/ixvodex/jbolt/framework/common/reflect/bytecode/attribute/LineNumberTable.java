/*
 * Holds one start-pc and line-number pair as raw byte arrays and serialises them in that order,
 * either streamed by write or packed into one array by getBytes.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class LineNumberTable extends AbstractBytecodes implements Writable, Bytecodes {

	private byte[] startPcBytes;

	private byte[] lineNumberBytes;

	public byte[] getStartPcBytes() {
		return startPcBytes;
	}

	public void setStartPcBytes(byte[] startPcBytes) {
		this.startPcBytes = startPcBytes;
	}

	public byte[] getLineNumberBytes() {
		return lineNumberBytes;
	}

	public void setLineNumberBytes(byte[] lineNumberBytes) {
		this.lineNumberBytes = lineNumberBytes;
	}

	@Override
	public long write(OutputStream os) {
		// Adds up what Ios.write returns for both arrays, start pc first.
		long l = Ios.write(os, startPcBytes);
		l += Ios.write(os, lineNumberBytes);
		return l;
	}

	@Override
	public byte[] getBytes() {
		// Four bytes assumes each of the two fields is two bytes long.
		ByteBuffer buf = ByteBuffer.allocate(4);
		buf.put(startPcBytes);
		buf.put(lineNumberBytes);
		return buf.array();
	}

}
