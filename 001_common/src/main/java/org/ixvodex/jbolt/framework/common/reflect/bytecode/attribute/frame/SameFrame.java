package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame;

/**
 * Frame types 0 to 63: the offset delta is the frame type itself, so only the frame-type byte is
 * written.
 */
public class SameFrame
		extends Frame {
}
