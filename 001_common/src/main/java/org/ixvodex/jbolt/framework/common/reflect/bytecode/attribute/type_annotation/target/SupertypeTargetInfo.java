/*
 * Target info that holds only supertype index bytes. write streams them out, and getBytes returns
 * the stored array itself.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.util.Ios;

public class SupertypeTargetInfo
		extends TargetInfo {
	private byte[] supertypeIndexBytes;

	/**
	 * @return the supertypeIndexBytes
	 */
	public byte[] getSupertypeIndexBytes() {
		return supertypeIndexBytes;
	}

	/**
	 * @param supertypeIndexBytes
	 *            the supertypeIndexBytes to set
	 */
	public void setSupertypeIndexBytes(byte[] supertypeIndexBytes) {
		this.supertypeIndexBytes = supertypeIndexBytes;
	}

	@Override
	public long write(OutputStream os) {
		return Ios.write(os, supertypeIndexBytes);
	}

	@Override
	public byte[] getBytes() {
		// The array is shared, not copied, so edits made by the caller show up in later writes.
		return supertypeIndexBytes;
	}
}
