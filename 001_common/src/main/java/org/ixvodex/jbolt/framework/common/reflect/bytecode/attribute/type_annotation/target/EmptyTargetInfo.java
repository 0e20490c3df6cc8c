/*
 * Target info with no payload: it writes nothing, reports 0 and yields an empty array.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target;

import java.io.OutputStream;

public class EmptyTargetInfo extends TargetInfo {
	@Override
	public long write(OutputStream os) {
		return 0;
	}

	@Override
	public byte[] getBytes() {
		return new byte[0];
	}
}
