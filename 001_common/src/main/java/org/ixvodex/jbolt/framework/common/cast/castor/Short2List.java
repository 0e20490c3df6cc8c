package org.ixvodex.jbolt.framework.common.cast.castor;

/**
 * 自建映射器转化,Short->List
 *
 */
public class Short2List extends Short2ShortList {
}
