/*
 * Gives a class-file piece's start offset and its serialized bytes.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode;

public interface Bytecodes {

	void setBytesOffset(final int bytesOffset);

	int getBytesOffset();

	byte[] getBytes();

}
