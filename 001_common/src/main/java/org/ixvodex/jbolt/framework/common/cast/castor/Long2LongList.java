package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast2List;

/**
 * 长整型引用类 -> 长整型引用类的列表
 */
public class Long2LongList implements Cast2List<Long> {

}
