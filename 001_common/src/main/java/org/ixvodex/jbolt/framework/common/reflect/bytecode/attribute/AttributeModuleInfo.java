/*
 * Models the Module attribute: a fixed header of the module name index, flags and version index,
 * followed by five count-prefixed sections in a fixed order (requires, exports, opens, uses,
 * provides). Setters fill the raw header arrays, count arrays and entry lists, and nothing here
 * checks them against each other. write streams the stored count bytes with each list, and
 * getBytes puts each list's size in place of the stored count. Both methods must keep the same
 * section order, and both loop over all five lists, so a null list throws a NullPointerException.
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

public class AttributeModuleInfo extends AttributeInfo {

	// 为CONSTANT_Module_Info
	private byte[] moduleNameIndexBytes;

	// flag[module_flags]
	private byte[] moduleFlagsBytes;

	/**
	 * Written right after the flags and before the requires section in both serializers.
	 */
	private byte[] moduleVersionIndexBytes;

	/**
	 * Like the other four count arrays, this one is read by write and its get*Count method, while
	 * getBytes ignores it and counts the list instead.
	 */
	private byte[] requireCountBytes;
	// Require[count]
	private List<Require> requires;

	private byte[] exportCountBytes;
	// Export[count]
	private List<Export> exports;

	private byte[] openCountBytes;
	// Open[count]
	private List<Open> opens;

	/**
	 * Each use entry is a raw index array written as it is, with no entry object around it.
	 */
	private byte[] useCountBytes;
	// byte[2][count]
	private List<byte[]> useIndexes;

	private byte[] provideCountBytes;
	// Provide[count]
	private List<Provide> provides;

	public AttributeModuleInfo() {
		super(AttributeType.Module);
	}

	public byte[] getModuleNameIndexBytes() {
		return moduleNameIndexBytes;
	}

	public void setModuleNameIndexBytes(byte[] moduleNameIndexBytes) {
		this.moduleNameIndexBytes = moduleNameIndexBytes;
	}

	public byte[] getModuleFlagsBytes() {
		return moduleFlagsBytes;
	}

	public void setModuleFlagsBytes(byte[] moduleFlagsBytes) {
		this.moduleFlagsBytes = moduleFlagsBytes;
	}

	public byte[] getModuleVersionIndexBytes() {
		return moduleVersionIndexBytes;
	}

	public void setModuleVersionIndexBytes(byte[] moduleVersionIndexBytes) {
		this.moduleVersionIndexBytes = moduleVersionIndexBytes;
	}

	public byte[] getRequireCountBytes() {
		return requireCountBytes;
	}

	public void setRequireCountBytes(byte[] requireCountBytes) {
		this.requireCountBytes = requireCountBytes;
	}

	public short getRequireCount() {
		return Bs.bytes2short(requireCountBytes);
	}

	public List<Require> getRequires() {
		return requires;
	}

	public void setRequires(List<Require> requires) {
		this.requires = requires;
	}

	public byte[] getExportCountBytes() {
		return exportCountBytes;
	}

	public void setExportCountBytes(byte[] exportCountBytes) {
		this.exportCountBytes = exportCountBytes;
	}

	public short getExportCount() {
		return Bs.bytes2short(exportCountBytes);
	}

	public List<Export> getExports() {
		return exports;
	}

	public void setExports(List<Export> exports) {
		this.exports = exports;
	}

	public byte[] getOpenCountBytes() {
		return openCountBytes;
	}

	public void setOpenCountBytes(byte[] openCountBytes) {
		this.openCountBytes = openCountBytes;
	}

	public short getOpenCount() {
		return Bs.bytes2short(openCountBytes);
	}

	public List<Open> getOpens() {
		return opens;
	}

	public void setOpens(List<Open> opens) {
		this.opens = opens;
	}

	public byte[] getUseCountBytes() {
		return useCountBytes;
	}

	public void setUseCountBytes(byte[] useCountBytes) {
		this.useCountBytes = useCountBytes;
	}

	/**
	 * Decodes useCountBytes, the count that goes with useIndexes.
	 */
	public short getUserCount() {
		return Bs.bytes2short(useCountBytes);
	}

	public List<byte[]> getUseIndexes() {
		return useIndexes;
	}

	public void setUseIndexes(List<byte[]> useIndexes) {
		this.useIndexes = useIndexes;
	}

	public byte[] getProvideCountBytes() {
		return provideCountBytes;
	}

	public void setProvideCountBytes(byte[] provideCountBytes) {
		this.provideCountBytes = provideCountBytes;
	}

	public short getProvideCount() {
		return Bs.bytes2short(provideCountBytes);
	}

	public List<Provide> getProvides() {
		return provides;
	}

	public void setProvides(List<Provide> provides) {
		this.provides = provides;
	}

	@Override
	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, moduleNameIndexBytes);
		l += Ios.write(os, moduleFlagsBytes);
		l += Ios.write(os, moduleVersionIndexBytes);
		l += Ios.write(os, requireCountBytes);
		// The enhanced for loop dereferences each list, so every section list has to be set before
		// write is called.
		for (Writable w : requires) {
			l += w.write(os);
		}
		l += Ios.write(os, exportCountBytes);
		for (Writable w : exports) {
			l += w.write(os);
		}
		l += Ios.write(os, openCountBytes);
		for (Writable w : opens) {
			l += w.write(os);
		}
		l += Ios.write(os, useCountBytes);
		for (byte[] b : useIndexes) {
			l += Ios.write(os, b);
		}
		l += Ios.write(os, provideCountBytes);
		for (Writable w : provides) {
			l += w.write(os);
		}
		return l;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer rs = ByteBuffer.allocate(6);
		// The fixed 8 covers the name index, flags, version index and requires count, and each
		// later 2 is one of the other four counts. Requires and provides are sized at 6 bytes
		// each, exports and opens at 8, and uses at 2. With every list empty the body is 8 + 2 + 2
		// + 2 + 2 = 16 bytes.
		ByteBuffer buf = ByteBuffer.allocate(8 + this.requires.size() * 6 + 2 + this.exports.size() * 8 + 2
				+ this.opens.size() * 8 + 2 + this.useIndexes.size() * 2 + 2 + this.provides.size() * 6);
		// Header fields are copied from the stored arrays, while each count below comes from a
		// list size.
		buf.put(this.moduleNameIndexBytes);
		buf.put(this.moduleFlagsBytes);
		buf.put(this.moduleVersionIndexBytes);
		buf.put(Bs.short2bytes(this.requires.size()));
		for (Require r : this.requires) {
			buf.put(r.getBytes());
		}

		buf.put(Bs.short2bytes(this.exports.size()));
		for (Export e : this.exports) {
			buf.put(e.getBytes());
		}

		buf.put(Bs.short2bytes(this.opens.size()));
		for (Open o : this.opens) {
			buf.put(o.getBytes());
		}

		buf.put(Bs.short2bytes(this.useIndexes.size()));
		for (byte[] b : this.useIndexes) {
			buf.put(b);
		}

		buf.put(Bs.short2bytes(this.provides.size()));
		for (Provide p : this.provides) {
			buf.put(p.getBytes());
		}

		// The length value is buf's length alone, without the name index or the length field
		// itself.
		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);

		return rs.array();
	}

}
