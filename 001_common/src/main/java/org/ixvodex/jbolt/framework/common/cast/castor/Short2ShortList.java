package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast2List;

/**
 * 自建映射器转化,Short->ShortList
 *
 */
public class Short2ShortList implements Cast2List<Short> {
}
