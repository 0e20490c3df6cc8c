package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame;

/**
 * Frame type 251: the frame-type byte followed by a two-byte offset delta, the layout of
 * {@link ChopFrame}.
 */
public class SameFrameExtended
		extends ChopFrame {
}
