/*
 * Holds one parsed class file as raw big-endian byte arrays for each header field, a Constants
 * pool, and lists of interfaces, fields, methods and attributes. It writes these back in
 * class-file order, either to a stream through write or as an array through getBytes. The name
 * helpers resolve this_class, super_class, interface and annotation entries through the pool: a
 * class entry's name index leads to a UTF-8 entry holding the internal name. addConstant and
 * setClassName change the pool in place, so they affect later writes. Setters fill the fields one
 * by one, and the other methods assume the fields they read are already set.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeRuntimeVisibleAnnotationsInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.annotation.Annotation;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantClassInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantUtf8Info;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class ClassInfo extends AbstractBytecodes implements Writable {

	// the following fields store raw bytes in big endian order
	// we keep them to write into output stream

	private int currentByteIndex;

	private byte[]	magicNumberBytes;
	private byte[]	minorVersionBytes;
	private byte[]	majorVersionBytes;
	private byte[]	constantsCountBytes;
	private Constants constants;

	/**
	 * Stored and returned as given; nothing in this class computes or reads it.
	 */
	private int constantsByteLength;

	private byte[]		accessFlagsBytes;
	private byte[]		thisClassBytes;
	private byte[]	superClassBytes;
	private byte[] 		interfaceCountBytes;
	private List<byte[]> interfaces;
	private byte[] 		fieldCountBytes;
	private List<FieldInfo> fields;

	private byte[]		methodCountBytes;
	private List<MethodInfo> methods;
	private byte[]		attributeCountBytes;
	private List<AttributeInfo> attributes;

	/**
	 * Set by callers through setParsed; nothing in this class reads it except isParsed.
	 */
	private boolean 	parsed;

	/**
	 * Volatile because getTypeDescriptor and getClassName fill these with double-checked locking;
	 * a thread that sees a non-null value also sees the fully built string.
	 */
	private volatile String typeDescriptor;
	private volatile String className;

	public byte[] getMagicNumberBytes() {
		return magicNumberBytes;
	}

	public void setMagicNumberBytes(final byte[] magicNumberBytes) {
		this.magicNumberBytes = magicNumberBytes;
	}

	public byte[] getMinorVersionBytes() {
		return minorVersionBytes;
	}

	public void setMinorVersionBytes(final byte[] minorVersionBytes) {
		this.minorVersionBytes = minorVersionBytes;
	}

	public byte[] getMajorVersionBytes() {
		return majorVersionBytes;
	}

	public void setMajorVersionBytes(final byte[] majorVersionBytes) {
		this.majorVersionBytes = majorVersionBytes;
	}

	public byte[] getConstantsCountBytes() {
		return constantsCountBytes;
	}

	public void setConstantsCountBytes(final byte[] constantsCountBytes) {
		this.constantsCountBytes = constantsCountBytes;
	}

	/**
	 * Example: count bytes 0x000A give 9. The stored count also covers the second slot of each
	 * LONG or DOUBLE entry, so the result is the highest usable index rather than the number of
	 * map entries.
	 */
	public short getConstantCount() {
		// 这里为什么要-1呢？
		// 常量池的索引总是从1开始
		return (short)(Bs.bytes2short(constantsCountBytes) - 1);
	}

	public Constants getConstants() {
		return constants;
	}

	public void setConstants(final Constants constants) {
		this.constants = constants;
	}

	/**
	 * Appends at index getConstantCount()+1, which equals the stored count, then sets the stored
	 * count to key+1. For example, a stored 10 gives key 10 and a new stored count of 11. The key
	 * is returned so callers can reference the new entry.
	 */
	public short addConstant(final ConstantInfo constantInfo) {
		final short key = (short)(getConstantCount() + 1);
		constants.put(key, constantInfo);

		constantsCountBytes = Bs.short2bytes(key + 1);

		return key;
	}

	public byte[] getAccessFlagsBytes() {
		return accessFlagsBytes;
	}

	public void setAccessFlagsBytes(final byte[] accessFlagsBytes) {
		this.accessFlagsBytes = accessFlagsBytes;
	}

	public byte[] getThisClassBytes() {
		return thisClassBytes;
	}

	/**
	 * Index of this class's CONSTANT_Class entry in the pool.
	 */
	public short getThisClass() {
		return Bs.bytes2short(thisClassBytes);
	}

	public void setThisClassBytes(final byte[] thisClassBytes) {
		this.thisClassBytes = thisClassBytes;
	}

	public byte[] getSuperClassBytes() {
		return superClassBytes;
	}

	public void setSuperClassBytes(final byte[] superClassBytes) {
		this.superClassBytes = superClassBytes;
	}

	/**
	 * A value of 0 means there is no superclass, as for java.lang.Object; getSuperClassName
	 * returns null in that case.
	 */
	public short getSuperClassIndex() {
		return Bs.bytes2short(getSuperClassBytes());
	}

	public byte[] getInterfaceCountBytes() {
		return interfaceCountBytes;
	}

	public void setInterfaceCountBytes(final byte[] interfaceCountBytes) {
		this.interfaceCountBytes = interfaceCountBytes;
	}

	public short getInterfaceCount() {
		return Bs.bytes2short(interfaceCountBytes);
	}

	public List<byte[]> getInterfaces() {
		return interfaces;
	}

	public void setInterfaces(final List<byte[]> interfaces) {
		this.interfaces = interfaces;
	}

	public byte[] getFieldCountBytes() {
		return fieldCountBytes;
	}

	public void setFieldCountBytes(final byte[] fieldCountBytes) {
		this.fieldCountBytes = fieldCountBytes;
	}

	public short getFieldCount() {
		return Bs.bytes2short(fieldCountBytes);
	}

	public List<FieldInfo> getFields() {
		return fields;
	}

	public void setFields(final List<FieldInfo> fields) {
		this.fields = fields;
	}

	public byte[] getMethodCountBytes() {
		return methodCountBytes;
	}

	public void setMethodCountBytes(final byte[] methodCountBytes) {
		this.methodCountBytes = methodCountBytes;
	}

	public short getMethodCount() {
		return Bs.bytes2short(methodCountBytes);
	}

	public List<MethodInfo> getMethods() {
		return methods;
	}

	/**
	 * Also links each method back to this ClassInfo, which setFields and setAttributes do not do.
	 */
	public void setMethods(final List<MethodInfo> methods) {
		this.methods = methods;
		for (final MethodInfo methodInfo : methods) {
			methodInfo.setClassInfo(this);
		}
	}

	public byte[] getAttributeCountBytes() {
		return attributeCountBytes;
	}

	public void setAttributeCountBytes(final byte[] attributeCountBytes) {
		this.attributeCountBytes = attributeCountBytes;
	}

	public short getAttributeCount() {
		return Bs.bytes2short(attributeCountBytes);
	}

	public List<AttributeInfo> getAttributes() {
		return attributes;
	}

	public void setAttributes(final List<AttributeInfo> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Streams the class in class-file order and returns the total byte count. The constant count
	 * is recomputed from the map, but the interface, field, method and attribute counts come from
	 * their stored bytes, so those bytes must match the list sizes.
	 */
	@Override
	public long write(final OutputStream os) {
		long written = Ios.write(os, magicNumberBytes);
		written += Ios.write(os, minorVersionBytes);
		written += Ios.write(os, majorVersionBytes);

		// 是个奇葩，long和double的常量暂用2位
		short count = 0;
		// Each LONG and DOUBLE counts twice, and one is added for the unused index 0. For example,
		// UTF8, CLASS and LONG entries give a count of 4, and 5 is written.
		for (final ConstantInfo c : constants.values()) {
			count++;
			if (c.getType() == ConstantType.LONG || c.getType() == ConstantType.DOUBLE) {	// 奇葩处理
				count++;
			}
		}

		final byte[] constantCountBytes = Bs.short2bytes((short)(count + 1));
		written += Ios.write(os, constantCountBytes);

		for (final Writable w : constants.values()) {
			written += w.write(os);
		}

		written += Ios.write(os, accessFlagsBytes);
		written += Ios.write(os, thisClassBytes);
		written += Ios.write(os, superClassBytes);

		written += Ios.write(os, interfaceCountBytes);
		// Interface entries are raw two-byte indexes, so their length is added directly instead of
		// Ios.write's return value.
		for (final byte[] bs : interfaces) {
			Ios.write(os, bs);
			written += bs.length;
		}

		written += Ios.write(os, fieldCountBytes);
		for (final Writable w : fields) {
			written += w.write(os);
		}

		written += Ios.write(os, methodCountBytes);
		for (final Writable w : methods) {
			written += w.write(os);
		}

		written += Ios.write(os, attributeCountBytes);
		for (final Writable w : attributes) {
			written += w.write(os);
		}

		return written;
	}

	@Override
	public byte[] getBytes() {
		final ByteBuffer buf = ByteBuffer.allocate(10);
		buf.put(magicNumberBytes);
		buf.put(minorVersionBytes);
		buf.put(majorVersionBytes);

		// 是个奇葩，long和double的常量暂用2位
		short count = 0;
		for (final ConstantInfo c : constants.values()) {
			count++;
			if (c.getType() == ConstantType.LONG || c.getType() == ConstantType.DOUBLE) {	// 奇葩处理
				count++;
			}
		}
		// Same slot count as in write: one per entry, one more per LONG or DOUBLE, plus one.
		buf.put(Bs.short2bytes((short)(count + 1)));

		for (final Bytecodes bc : constants.values()) {
			final byte[] bs = bc.getBytes();
			buf.put(bs);
		}

		buf.put(accessFlagsBytes);
		buf.put(thisClassBytes);
		buf.put(superClassBytes);

		buf.put(Bs.short2bytes(interfaces.size()));
		for (final byte[] ibs : interfaces) {
			buf.put(ibs);
		}

		buf.put(Bs.short2bytes(fields.size()));
		for (final Bytecodes bc : fields) {
			final byte[] bs = bc.getBytes();
			buf.put(bs);
		}

		buf.put(Bs.short2bytes(methods.size()));
		for (final Bytecodes bc : methods) {
			final byte[] bs = bc.getBytes();
			buf.put(bs);
		}

		buf.put(Bs.short2bytes(attributes.size()));
		for (final Bytecodes bc : attributes) {
			final byte[] bs = bc.getBytes();
			buf.put(bs);
		}

		return buf.array();
	}

	public int getConstantsByteLength() {
		return constantsByteLength;
	}

	public void setConstantsByteLength(final int constantsByteLength) {
		this.constantsByteLength = constantsByteLength;
	}

	/**
	 * access_flags is two bytes; it is read through bytes2short and widened to int for the
	 * AccessFlags tests.
	 */
	public int getAccessFlags() {
		return Bs.bytes2short(accessFlagsBytes);
	}

	public boolean isPublic() {
		return AccessFlags.isPublic(getAccessFlags());
	}

	public boolean isStatic() {
		return AccessFlags.isStatic(getAccessFlags());
	}

	public boolean isFinal() {
		return AccessFlags.isFinal(getAccessFlags());
	}

	public boolean isStrict() {
		return AccessFlags.isStrict(getAccessFlags());
	}

	public boolean isInterface() {
		return AccessFlags.isInterface(getAccessFlags());
	}

	public boolean isAbstract() {
		return AccessFlags.isAbstract(getAccessFlags());
	}

	public boolean isAnnotation() {
		return AccessFlags.isAnnotation(getAccessFlags());
	}

	public boolean isEnum() {
		return AccessFlags.isEnum(getAccessFlags());
	}

	// lazily resolves the internal name of this class from the constant pool
	public String getTypeDescriptor() {
		// Double-checked locking: the unlocked check skips the lock once the value is cached, and
		// the second check stops two threads from both resolving it. Path: this_class index, then
		// the CONSTANT_Class entry, then its name index, then the UTF-8 entry, e.g. "a/b/C".
		if (null == typeDescriptor) {
			synchronized (this) {
				if (null == typeDescriptor) {
					final ConstantClassInfo classInfo = JBolt.cast(constants.get((short)getThisClass()));
					final ConstantUtf8Info nameInfo = JBolt.cast(constants.get((short)classInfo.getNameIndex()));
					typeDescriptor = nameInfo.getValue();
				}
			}
		}

		return typeDescriptor;
	}

	public String getClassName() {
		if (null == className) {
			synchronized (this) {
				if (null == className) {
					// Turns the internal name into dotted form, e.g. "a/b/C" becomes "a.b.C";
					// replaceAll takes a regex, and "/" has no special meaning there.
					className = getTypeDescriptor().replaceAll("/", ".");
				}
			}
		}

		return className;
	}

	/**
	 * Rewrites the shared UTF-8 name constant in place, so every reference to it sees the new
	 * value, e.g. "a.b.C" is stored as "a/b/C". Cached values from getTypeDescriptor and
	 * getClassName are not cleared. The name is written as UTF-8, as ConstantUtf8Info reads it.
	 */
	public void setClassName(final String className) {
		final ConstantClassInfo classInfo = JBolt.cast(constants.get((short)getThisClass()));
		final ConstantUtf8Info nameInfo = JBolt.cast(constants.get((short)classInfo.getNameIndex()));
		// replaceAll needs "\\." because a bare "." is a regex that matches any character.
		nameInfo.setValueBytes(className.replaceAll("\\.", "/").getBytes(StandardCharsets.UTF_8));
	}

	public String getSuperClassName() {
		final short index = getSuperClassIndex();
		if (index == 0)
			return null;

		// Resolves the class entry to its UTF-8 name, then passes the stored name through
		// Cls.getClassName, whereas getClassName only swaps slashes.
		final ConstantClassInfo classInfo = JBolt.cast(constants.get(index));
		final ConstantUtf8Info utf8Info = JBolt.cast(constants.get((short)classInfo.getNameIndex()));
		return Cls.getClassName(utf8Info.getValue());
	}

	/**
	 * Each interface entry is a two-byte index to a CONSTANT_Class entry, resolved the same way as
	 * the superclass. The result keeps the order of the interfaces list and is empty when that
	 * list is empty.
	 */
	public String[] getInterfaceNames() {
		final List<byte[]> interfaces = getInterfaces();
		final String[] interfaceNames = new String[interfaces.size()];
		int index = 0;
		for (final byte[] iter : interfaces) {
			final short constantIndex = Bs.bytes2short(iter);
			final ConstantClassInfo classInfo = JBolt.cast(constants.get(constantIndex));
			final ConstantUtf8Info utf8Info = JBolt.cast(constants.get((short)classInfo.getNameIndex()));
			interfaceNames[index++] = Cls.getClassName(utf8Info.getValue());
		}

		return interfaceNames;
	}

	public String[] getRuntimeVisibleAnnotationDescriptors() {
		// Picks the attribute through Cs.fetch with a lambda that returns the attribute when it is
		// an AttributeRuntimeVisibleAnnotationsInfo and null otherwise; a null result leads to an
		// empty array.
		final AttributeRuntimeVisibleAnnotationsInfo rva = JBolt.cast(Cs.fetch(getAttributes(),
				(index,
						attribute) -> attribute instanceof AttributeRuntimeVisibleAnnotationsInfo ? attribute : null));
		String[] runtimeVisibleAnnotationDescriptors;
		if (null != rva) {
			// The array is sized from getAnnotationCount but filled from getAnnotations by index,
			// so the two must agree. Each annotation's type index names a UTF-8 entry holding a
			// field descriptor such as "Lp/Q;".
			runtimeVisibleAnnotationDescriptors = new String[rva.getAnnotationCount()];
			for (int i = 0, length = runtimeVisibleAnnotationDescriptors.length; i < length; i++) {
				final Annotation ann = rva.getAnnotations().get(i);
				runtimeVisibleAnnotationDescriptors[i] = ((ConstantUtf8Info)constants.get(ann.getTypeIndex()))
						.getValue();
			}
		} else {
			runtimeVisibleAnnotationDescriptors = new String[0];
		}

		return runtimeVisibleAnnotationDescriptors;
	}

	public String[] getRuntimeVisibleAnnotationClassNames() {
		final String[] descriptors = getRuntimeVisibleAnnotationDescriptors();
		final String[] runtimeVisibleAnnotationClassNames = new String[descriptors.length];
		for (int i = 0, length = descriptors.length; i < length; i++) {
			// Cls.getTypeName converts each descriptor, and the order follows the attribute's
			// annotations.
			runtimeVisibleAnnotationClassNames[i] = Cls.getTypeName(descriptors[i]);
		}

		return runtimeVisibleAnnotationClassNames;
	}

	/**
	 * Collects method-level annotation type names across all methods except those named <init>.
	 * The map's keys serve as a set, so a name used on several methods appears once; HashMap gives
	 * the result no defined order.
	 */
	public String[] getMethodRuntimeVisibleAnnotationClassNames() {
		final List<MethodInfo> methodInfos = getMethods();
		final Map<String, Byte> names = new HashMap<String, Byte>();
		for (final MethodInfo methodInfo : methodInfos) {
			if ("<init>".equals(methodInfo.getName()))
				continue;

			final String[] annClassNames = methodInfo.getRuntimeVisibleAnnotationClassNames(constants);
			for (final String name : annClassNames) {
				names.put(name, (byte)0);
			}
		}

		return names.keySet().toArray(Os.EMPTY_STRING_ARRAY);
	}

	public boolean isParsed() {
		return parsed;
	}

	public void setParsed(final boolean parsed) {
		this.parsed = parsed;
	}

	public int getCurrentByteIndex() {
		return currentByteIndex;
	}

	/**
	 * Moves the cursor forward by step; a negative step moves it back, since nothing checks the
	 * sign.
	 */
	public void addCurrentByteIndex(final int step) {
		currentByteIndex += step;
	}

}
