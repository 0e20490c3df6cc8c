/*
 * Models the ModulePackages attribute as a count plus a list of raw package index entries. write
 * streams the inherited header, the stored count bytes and each entry, and returns the total that
 * the calls report. getBytes derives the count from the list size and prefixes the name index and
 * body length, so packageCountBytes and packageIndexes must agree for both forms to match.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeType;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class AttributeModulePackagesInfo extends AttributeInfo {

	private byte[] packageCountBytes;

	private List<byte[]> packageIndexes;

	public AttributeModulePackagesInfo() {
		super(AttributeType.ModulePackages);
	}

	public byte[] getPackageCountBytes() {
		return packageCountBytes;
	}

	public void setPackageCountBytes(byte[] packageCountBytes) {
		this.packageCountBytes = packageCountBytes;
	}

	public short getPackageCount() {
		return Bs.bytes2short(packageCountBytes);
	}

	public List<byte[]> getPackageIndexes() {
		return packageIndexes;
	}

	public void setPackageIndexes(List<byte[]> packageIndexes) {
		this.packageIndexes = packageIndexes;
	}

	@Override
	public long write(OutputStream os) {
		long l = super.write(os);
		l += Ios.write(os, packageCountBytes);
		for (byte[] b : packageIndexes) {
			l += Ios.write(os, b);
		}
		return l;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer rs = ByteBuffer.allocate(6);

		// The body is the 2-byte count plus 2 bytes per package index; 4 packages give 2 + 8 = 10
		// bytes, and that size is the length written after the name index.
		ByteBuffer buf = ByteBuffer.allocate(2 + this.packageIndexes.size() * 2);
		buf.put(Bs.short2bytes(this.packageIndexes.size()));
		for (byte[] b : this.packageIndexes) {
			buf.put(b);
		}

		rs.put(getNameIndexBytes());
		rs.put(Bs.int2bytes(buf.length()));
		rs.put(buf);

		return rs.array();
	}

}
