package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Map;

import org.ixvodex.jbolt.framework.common.cast.Cast2List;

/**
 * 映射 -> 映射的列表
 */
public class Map2MapList implements Cast2List<Map<?, ?>> {

}
