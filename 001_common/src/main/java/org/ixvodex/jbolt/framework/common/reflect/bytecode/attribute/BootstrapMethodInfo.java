/*
 * Holds one bootstrap method entry: a two-byte method-handle reference, a two-byte argument count
 * and a two-byte constant-pool index for each argument. Unlike the attribute classes, it has no
 * name index or length header of its own. write streams the stored count bytes, while getBytes
 * derives the count from the list size, so both must be kept in step.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class BootstrapMethodInfo extends AbstractBytecodes implements Writable, Bytecodes {
	private byte[] methodRefBytes;
	private byte[] argumentCountBytes;
	private List<byte[]> arguments;

	public byte[] getMethodRefBytes() {
		return methodRefBytes;
	}

	public void setMethodRefBytes(byte[] methodRefBytes) {
		this.methodRefBytes = methodRefBytes;
	}

	public byte[] getArgumentCountBytes() {
		return argumentCountBytes;
	}

	public void setArgumentCountBytes(byte[] argumentCountBytes) {
		this.argumentCountBytes = argumentCountBytes;
	}

	public short getArgumentCount() {
		return Bs.bytes2short(argumentCountBytes);
	}

	public List<byte[]> getArguments() {
		return arguments;
	}

	public void setArguments(List<byte[]> arguments) {
		this.arguments = arguments;
	}

	public long write(OutputStream os) {
		long l = Ios.write(os, methodRefBytes);
		l += Ios.write(os, argumentCountBytes);
		for (byte[] b : arguments)
			l += Ios.write(os, b);
		return l;
	}

	public byte[] getBytes() {

		// Four header bytes plus two per argument, so an entry with 3 arguments encodes to 10
		// bytes.
		ByteBuffer buf = ByteBuffer.allocate(4 + arguments.size() * 2);
		buf.put(this.methodRefBytes);
		buf.put(Bs.short2bytes(arguments.size()));
		for (byte[] i : arguments) {
			buf.put(i);

		}
		return buf.array();
	}

}
