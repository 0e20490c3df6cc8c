/*
 * Models the MethodParameters attribute as a one-byte count plus Parameter entries that serialize
 * themselves. write streams the inherited header, the stored count byte and each parameter.
 * getBytes recomputes the count from the list size, so parameterCountByte must agree with
 * parameters for the two outputs to match.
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

public class AttributeMethodParametersInfo extends AttributeInfo {

	/**
	 * A single byte, unlike the 2-byte counts in the sibling attributes; write passes it as a byte
	 * to Ios.write.
	 */
	private byte parameterCountByte;

	// Parameter[parameter_count]
	private List<Parameter> parameters;

	public AttributeMethodParametersInfo() {
		super(AttributeType.MethodParameters);
	}

	public byte getParameterCountByte() {
		return parameterCountByte;
	}

	public void setParameterCountByte(byte parameterCountByte) {
		this.parameterCountByte = parameterCountByte;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}

	@Override
	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, parameterCountByte);
		for (Writable w : this.parameters) {
			l += w.write(os);
		}
		return l;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer rs = ByteBuffer.allocate(6);
		// One count byte plus 4 bytes per parameter; two parameters give 1 + 8 = 9 bytes, which is
		// written as the length.
		ByteBuffer buf = ByteBuffer.allocate(1 + this.parameters.size() * 4);
		buf.put(Bs.byte2bytes(this.parameters.size()));
		for (Parameter p : this.parameters) {
			buf.put(p.getBytes());
		}

		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);

		return rs.array();
	}

}
