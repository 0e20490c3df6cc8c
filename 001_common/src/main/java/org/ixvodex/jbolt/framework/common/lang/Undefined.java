package org.ixvodex.jbolt.framework.common.lang;

/**
 * 未定义类型
 */
public interface Undefined {
}
