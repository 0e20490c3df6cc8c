/*
 * Represents a BootstrapMethods attribute: a two-byte method count followed by each
 * BootstrapMethodInfo in list order. write emits the inherited header, the stored count bytes and
 * each method's own write. getBytes rebuilds the body with the count taken from the list size,
 * then prefixes the name index and the body length.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeBootstrapMethodsInfo extends AttributeInfo {
	public AttributeBootstrapMethodsInfo() {
		super(AttributeType.BootstrapMethods);
	}
	private byte[] methodCountBytes;
	private List<BootstrapMethodInfo> methods;
	public byte[] getMethodCountBytes() {
		return methodCountBytes;
	}
	public void setMethodCountBytes(byte[] methodCountBytes) {
		this.methodCountBytes = methodCountBytes;
	}
	public short getMethodCount() {
		return Bs.bytes2short(methodCountBytes);
	}

	public List<BootstrapMethodInfo> getMethods() {
		return methods;
	}
	public void setMethods(List<BootstrapMethodInfo> methods) {
		this.methods = methods;
	}
	
	@Override
	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, methodCountBytes);
		for(Writable w:methods) {
			l += w.write(os);
		}
		return l;
	}
	@Override
	public byte[] getBytes() {
		ByteBuffer rs = ByteBuffer.allocate(6);
		// The body starts from the two-byte count, and each method's bytes are put after it in
		// list order. For example, two methods of 6 bytes each give a length of 2 + 12 = 14.
		ByteBuffer buf=ByteBuffer.wrap(Bs.short2bytes(methods.size()));
		for(BootstrapMethodInfo m:this.methods) {
			byte[] b=m.getBytes();
			buf.put(b);
		}
		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);
		return rs.array();
	}
	
	
	
}
