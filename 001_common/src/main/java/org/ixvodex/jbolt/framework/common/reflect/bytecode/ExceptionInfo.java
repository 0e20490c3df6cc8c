/*
 * Holds one exception-table entry of a Code attribute as four raw byte arrays: start pc, end pc,
 * handler pc and catch type. write streams them to an OutputStream, and getBytes packs them into
 * one array, both in that same order. Neither path decodes or checks the values, so the arrays
 * must already hold the encoded fields.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class ExceptionInfo extends AbstractBytecodes implements Writable {
	private byte[] startPcBytes;
	private byte[] endPcBytes;
	private byte[] handlerPcBytes;
	private byte[] catchTypeBytes;
	public byte[] getStartPcBytes() {
		return startPcBytes;
	}
	public void setStartPcBytes(byte[] startPcBytes) {
		this.startPcBytes = startPcBytes;
	}
	public byte[] getEndPcBytes() {
		return endPcBytes;
	}
	public void setEndPcBytes(byte[] endPcBytes) {
		this.endPcBytes = endPcBytes;
	}
	public byte[] getHandlerPcBytes() {
		return handlerPcBytes;
	}
	public void setHandlerPcBytes(byte[] handlerPcBytes) {
		this.handlerPcBytes = handlerPcBytes;
	}
	public byte[] getCatchTypeBytes() {
		return catchTypeBytes;
	}
	public void setCatchTypeBytes(byte[] catchTypeBytes) {
		this.catchTypeBytes = catchTypeBytes;
	}
	@Override
	public long write(OutputStream os) {
		long l  = Ios.write(os, this.startPcBytes);
		l  += Ios.write(os, this.endPcBytes);
		l  += Ios.write(os, this.handlerPcBytes);
		l  += Ios.write(os, this.catchTypeBytes);
		return l;
	}
	@Override
	public byte[] getBytes() {
		// A capacity of 8 fits four two-byte fields, and write must use the same field order.
		ByteBuffer buf=ByteBuffer.allocate(8);
		buf.put(startPcBytes);
		buf.put(endPcBytes);
		buf.put(handlerPcBytes);
		buf.put(catchTypeBytes);
		return buf.array();
	}
	
	
	
}
