/*
 * Holds one local-variable record as five raw byte arrays: start pc, length, name index,
 * descriptor index and index. write streams them to an OutputStream in that order and getBytes
 * packs them into one array in the same order. Setters store the arrays as given and nothing here
 * checks their lengths.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class LocalVariableTable extends AbstractBytecodes implements Writable, Bytecodes {

	private byte[] startPcBytes;

	private byte[] lengthBytes;

	private byte[] nameIndexBytes;

	private byte[] descriptorIndexBytes;

	private byte[] indexBytes;

	public byte[] getStartPcBytes() {
		return startPcBytes;
	}

	public void setStartPcBytes(byte[] startPcBytes) {
		this.startPcBytes = startPcBytes;
	}

	public byte[] getLengthBytes() {
		return lengthBytes;
	}

	public void setLengthBytes(byte[] lengthBytes) {
		this.lengthBytes = lengthBytes;
	}

	public byte[] getNameIndexBytes() {
		return nameIndexBytes;
	}

	public void setNameIndexBytes(byte[] nameIndexBytes) {
		this.nameIndexBytes = nameIndexBytes;
	}

	public byte[] getDescriptorIndexBytes() {
		return descriptorIndexBytes;
	}

	public void setDescriptorIndexBytes(byte[] descriptorIndexBytes) {
		this.descriptorIndexBytes = descriptorIndexBytes;
	}

	public byte[] getIndexBytes() {
		return indexBytes;
	}

	public void setIndexBytes(byte[] indexBytes) {
		this.indexBytes = indexBytes;
	}

	@Override
	public long write(OutputStream os) {
		// The returned long is the sum of what Ios.write reports for each of the five arrays.
		long l = Ios.write(os, startPcBytes);
		l += Ios.write(os, lengthBytes);
		l += Ios.write(os, nameIndexBytes);
		l += Ios.write(os, descriptorIndexBytes);
		l += Ios.write(os, indexBytes);
		return l;
	}

	@Override
	public byte[] getBytes() {
		// Ten bytes is five fields of two bytes each; it holds only if every array set is two
		// bytes long.
		ByteBuffer buf = ByteBuffer.allocate(10);
		buf.put(startPcBytes);
		buf.put(lengthBytes);
		buf.put(nameIndexBytes);
		buf.put(descriptorIndexBytes);
		buf.put(indexBytes);
		return buf.array();
	}

}
