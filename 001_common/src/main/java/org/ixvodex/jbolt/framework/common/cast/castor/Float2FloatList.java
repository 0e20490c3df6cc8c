package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast2List;

/**
 * 浮点引用类型 -> 浮点引用类型的列表
 */
public class Float2FloatList implements Cast2List<Float> {

}
