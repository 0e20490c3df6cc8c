/*
 * Every frame subclass builds its getBytes and write on these by calling super first, so the
 * frame-type byte always leads. The setter takes a Java byte, so types 128 and above are stored as
 * negative values; 255 is held as -1.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.util.Ios;

/**
 * Base of all StackMapTable frames. It holds the frame-type byte and by default encodes only that
 * one byte.
 */
public abstract class Frame
		extends AbstractBytecodes
		implements Writable, Bytecodes {
	/**
	 * Set by the caller. Nothing here checks that it matches the subclass it is stored in.
	 */
	private byte frameTypeByte;

	/**
	 * @return the frameTypeByte
	 */
	public byte getFrameTypeByte() {
		return frameTypeByte;
	}

	/**
	 * @param frameTypeByte
	 *            the frameTypeByte to set
	 */
	public void setFrameTypeByte(byte frameTypeByte) {
		this.frameTypeByte = frameTypeByte;
	}

	@Override
	public byte[] getBytes() {
		return new byte[] { getFrameTypeByte() };
	}

	/**
	 * Keep in step with getBytes. Subclasses that add data override both, with the same order.
	 */
	@Override
	public long write(OutputStream os) {
		return Ios.write(os, getFrameTypeByte());
	}
}
