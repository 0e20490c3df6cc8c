/*
 * Holds the raw constant-pool name index bytes that subclasses such as FieldInfo and MethodInfo
 * write and resolve, and decodes them with Bs.bytes2short.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode;

import org.ixvodex.jbolt.framework.common.util.Bs;

public abstract class NameIndex extends AbstractBytecodes{
	protected byte[] nameIndexBytes;
	public byte[] getNameIndexBytes() {
		return nameIndexBytes;
	}
	public void setNameIndexBytes(byte[] nameIndexBytes) {
		this.nameIndexBytes = nameIndexBytes;
	}
	public short getNameIndex() {
		return Bs.bytes2short(this.nameIndexBytes);
	}
	
	

}
