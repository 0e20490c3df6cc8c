/*
 * Holds a type path as a length byte followed by a list of Path steps. write emits the stored
 * length byte and then each step. getBytes builds the same layout but takes the length from the
 * list instead, so the two can diverge if pathLengthByte is set separately.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation;

import java.io.OutputStream;
import java.util.List;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;

public class TypePath extends AbstractBytecodes implements
		Writable, Bytecodes {
	private byte pathLengthByte;
	/**
	 * Package-private list of steps, kept in output order.
	 */
	List<Path> paths;

	/**
	 * @return the pathLengthByte
	 */
	public byte getPathLengthByte() {
		return pathLengthByte;
	}

	/**
	 * @param pathLengthByte
	 *            the pathLengthByte to set
	 */
	public void setPathLengthByte(byte pathLengthByte) {
		this.pathLengthByte = pathLengthByte;
	}

	/**
	 * @return the paths
	 */
	public List<Path> getPaths() {
		return paths;
	}

	/**
	 * @param paths
	 *            the paths to set
	 */
	public void setPaths(List<Path> paths) {
		this.paths = paths;
	}

	@Override
	public long write(OutputStream os) {
		// The stored length byte is never checked against paths.size(), and a null paths throws
		// NullPointerException in the loop.
		long l = Ios.write(os, pathLengthByte);
		for (Writable w : paths) {
			l += w.write(os);
		}
		return l;
	}

	@Override
	public byte[] getBytes() {
		// The prefix comes from paths.size() through Bs.byte2bytes, not from pathLengthByte; e.g.
		// two steps append four step bytes after it.
		ByteBuffer buf = ByteBuffer.wrap(Bs.byte2bytes(paths.size()));
		for (Path path : paths) {
			byte[] b = path.getBytes();
			buf.put(b);
		}
		return buf.array();
	}
}
