package org.ixvodex.jbolt.framework.common.cast.castor;

/**
 * 自建映射器转化,String->List
 *
 */
public class String2List extends String2StringList {
}
