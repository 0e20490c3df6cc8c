/*
 * Represents an AnnotationDefault attribute whose body is a single element value. write emits the
 * inherited header through super.write and then the value. getBytes serializes the value first, so
 * that its byte length can become the four-byte attribute length placed after the name index.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.Value;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeAnnotationDefaultInfo extends AttributeInfo {
	public AttributeAnnotationDefaultInfo() {
		super(AttributeType.AnnotationDefault);
	}
	private Value elementValue;

	public Value getElementValue() {
		return elementValue;
	}

	public void setElementValue(Value elementValue) {
		this.elementValue = elementValue;
	}
	@Override
	public long write(OutputStream os) {
		long l=super.write(os);
		l +=elementValue.write(os);
		return l;
	}
	
	@Override
	public byte[] getBytes() {
		// A capacity of 6 fits the header: a two-byte name index and a four-byte length.
		ByteBuffer	rs = ByteBuffer.allocate(6);
		ByteBuffer buf=ByteBuffer.wrap(elementValue.getBytes());
		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);
		return rs.array();
	}
	

}
