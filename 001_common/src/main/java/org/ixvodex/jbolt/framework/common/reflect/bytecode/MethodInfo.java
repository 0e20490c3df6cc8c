/*
 * Models one method entry of a class file with the same layout and serialization as a field entry.
 * It adds lookups that resolve the method's name, descriptor and runtime-visible annotation types
 * through the constant pool. The lookups use three different constant sources: getDescriptor reads
 * the pool of the ClassInfo given to setClassInfo, getName reads the Constants given to
 * setConstants, and the annotation methods take a map argument. setClassInfo must therefore come
 * before getDescriptor, and setConstants before getName, or a NullPointerException follows.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeRuntimeVisibleAnnotationsInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.annotation.Annotation;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantUtf8Info;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class MethodInfo extends NameIndex implements Writable,Bytecodes {
	private ClassInfo classInfo;
	private Constants constants;
	private byte[] accessFlagsBytes;
	private byte[] descriptorIndexBytes;
	private byte[] attributeCountBytes;
	private List<AttributeInfo> attributes;
	public byte[] getAccessFlagsBytes() {
		return accessFlagsBytes;
	}
	public int getAccessFlags() {
		return Bs.bytes2short(this.getAccessFlagsBytes());
	}
	public void setAccessFlagsBytes(byte[] accessFlagsBytes) {
		this.accessFlagsBytes = accessFlagsBytes;
	}
	
	public byte[] getDescriptorIndexBytes() {
		return descriptorIndexBytes;
	}
	public short getDescriptorIndex() {
		return Bs.bytes2short(this.getDescriptorIndexBytes());
	}
	public String getDescriptor() {
		// The constant at the descriptor index is cast to ConstantUtf8Info, so any other constant
		// kind there throws ClassCastException.
		ConstantUtf8Info utf8Info=(ConstantUtf8Info) classInfo.getConstants().get(this.getDescriptorIndex());
		return utf8Info.getValue();
	}
	public void setDescriptorIndexBytes(byte[] descriptorIndexBytes) {
		this.descriptorIndexBytes = descriptorIndexBytes;
	}
	
	public byte[] getAttributeCountBytes() {
		return attributeCountBytes;
	}
	public void setAttributeCountBytes(byte[] attributeCountBytes) {
		this.attributeCountBytes = attributeCountBytes;
	}
	public short getAttributeCount() {
		return Bs.bytes2short(this.attributeCountBytes);
	}
	public List<AttributeInfo> getAttributes() {
		return attributes;
	}
	public void setAttributes(List<AttributeInfo> attributes) {
		this.attributes = attributes;
	}
	@Override
	public long write(OutputStream os) {
		long l  = Ios.write(os, this.accessFlagsBytes);
		l  += Ios.write(os, this.nameIndexBytes);	
		l  += Ios.write(os, this.descriptorIndexBytes);
		l  += Ios.write(os, this.attributeCountBytes);
		for(Writable w:attributes) {
			l  += w.write(os);
		}
		return l;
	}
	@Override
	public byte[] getBytes() {
		ByteBuffer buf=ByteBuffer.allocate(8);
		buf.put(this.accessFlagsBytes);
		buf.put(this.nameIndexBytes);
		buf.put(this.descriptorIndexBytes);
		// The count written here is the live list size rather than attributeCountBytes, so
		// attributes added or removed after parsing are reflected; write instead emits the stored
		// count.
		buf.put(Bs.short2bytes(this.attributes.size()));
		for(AttributeInfo a:this.attributes) {
			byte[] bs = a.getBytes();
			buf.put(bs);
		}
		return buf.array();
	}
	
	public String getName() {
		ConstantUtf8Info utf8Info = JBolt.cast(constants.get(this.getNameIndex()));
		return utf8Info.getValue();
	}
	
	public String[] getRuntimeVisibleAnnotationDescriptors(Map<Short,ConstantInfo> constants) {
		// The lambda maps each attribute to itself when it is a RuntimeVisibleAnnotations
		// attribute and to null otherwise. A null result from Cs.fetch means the method has no
		// such attribute.
		AttributeRuntimeVisibleAnnotationsInfo rva=JBolt.cast(Cs.fetch(this.getAttributes(), (index,attr)->{
			return attr instanceof AttributeRuntimeVisibleAnnotationsInfo?attr:null;
		}));
		String[] runtimeVisibleAnnotationDescriptors;
		if(null != rva) {
			// The array length comes from the attribute's stored annotation count, and slot i
			// takes annotation i from its list, so the count and the list must agree.
			runtimeVisibleAnnotationDescriptors=new String[rva.getAnnotationCount()];
			int l = runtimeVisibleAnnotationDescriptors.length;
			for(int i=0;i<l;i++) {				
				Annotation ann = rva.getAnnotations().get(i);
				// Each annotation's type index names a UTF8 constant in the given map that holds a
				// type descriptor such as Ljava/lang/Deprecated;.
				runtimeVisibleAnnotationDescriptors[i]=((ConstantUtf8Info)constants.get(ann.getTypeIndex())).getValue();
			}
		}else {
			// A method without the attribute gets an empty array, never null, so callers can loop
			// over the result without a check.
			runtimeVisibleAnnotationDescriptors = new String[0];
		}
		return runtimeVisibleAnnotationDescriptors;
	}
	public String[] getRuntimeVisibleAnnotationClassNames(Map<Short,ConstantInfo> constants) {
		String[] descriptors=getRuntimeVisibleAnnotationDescriptors(constants);
		String[] runtimeVisibleAnnotationClassNames = new String[descriptors.length];
		int l = descriptors.length;
		for(int i=0;i<l;i++) {				
			// Each descriptor is converted by Cls.getTypeName, keeping the length and order of the
			// descriptor array.
			runtimeVisibleAnnotationClassNames[i]=Cls.getTypeName(descriptors[i]);
		}
		return runtimeVisibleAnnotationClassNames;
	}
	public void setConstants(Constants constants) {
		this.constants = constants;
	}
	@Override
	public ClassInfo getClassInfo() {
		return classInfo;
	}
	@Override
	public void setClassInfo(ClassInfo classInfo) {
		this.classInfo = classInfo;
	}
	
	
	
}
