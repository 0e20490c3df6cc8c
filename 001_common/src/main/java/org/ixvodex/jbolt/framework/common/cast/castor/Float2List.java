package org.ixvodex.jbolt.framework.common.cast.castor;

/**
 * 浮点引用类型 -> 列表
 */
public class Float2List extends Float2FloatList {

}
