/*
 * Constant pool keyed by index and kept in insertion order, which is the order ClassInfo writes
 * the entries out.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode;

import java.util.LinkedHashMap;

import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantInfo;

public class Constants extends LinkedHashMap<Short, ConstantInfo> {

}
