package org.ixvodex.jbolt.framework.common.cast.castor;

/**
 * 映射 -> 列表
 */
public class Map2List extends Map2MapList {

}
