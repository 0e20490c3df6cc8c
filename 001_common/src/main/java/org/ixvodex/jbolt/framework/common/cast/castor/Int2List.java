package org.ixvodex.jbolt.framework.common.cast.castor;

/**
 * 整型引用类 -> 列表
 */
public class Int2List extends Int2IntList {

}
