package org.ixvodex.jbolt.framework.common.cast.castor;

import java.sql.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast2List;

/**
 * 自建映射器转化, java.sql.Date -> List<java.sql.Date>
 *
 */
public class SqlDate2SqlDateList implements Cast2List<Date> {
}
