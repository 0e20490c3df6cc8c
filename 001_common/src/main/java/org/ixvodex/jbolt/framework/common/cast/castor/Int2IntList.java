package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast2List;

/**
 * 整型引用类 -> 整型引用类的列表
 */
public class Int2IntList implements Cast2List<Integer> {

}
