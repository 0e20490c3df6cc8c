package org.ixvodex.jbolt.framework.common.cast.castor;

/**
 * 自建映射器转化,java.sql.Date->List<java.sql.Date>
 *
 */
public class SqlDate2List extends SqlDate2SqlDateList {
}
