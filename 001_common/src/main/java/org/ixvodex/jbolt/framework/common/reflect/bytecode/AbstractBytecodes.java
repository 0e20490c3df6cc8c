/*
 * Base for parsed class-file pieces: it keeps where the piece starts in the source bytes and which
 * ClassInfo owns it, and leaves getBytes to subclasses.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode;

public abstract class AbstractBytecodes implements Bytecodes {

	private ClassInfo	classInfo;
	private int	bytesOffset;

	@Override
	public void setBytesOffset(final int bytesOffset) {
		this.bytesOffset = bytesOffset;
	}

	@Override
	public int getBytesOffset() {
		return bytesOffset;
	}

	public ClassInfo getClassInfo() {
		return classInfo;
	}

	public void setClassInfo(final ClassInfo classInfo) {
		this.classInfo = classInfo;
	}

}
