/*
 * Abstract base for type annotation target payloads. It adds no members, and its subclasses supply
 * their own write and getBytes.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target;

import org.ixvodex.jbolt.framework.common.lang.Writable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AbstractBytecodes;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Bytecodes;

public abstract class TargetInfo extends AbstractBytecodes
		implements Writable, Bytecodes {
}
