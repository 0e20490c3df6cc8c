package org.ixvodex.jbolt.framework.common.cast.castor;

/**
 * 长整型引用类 -> 列表
 */
public class Long2List extends Long2LongList {

}
