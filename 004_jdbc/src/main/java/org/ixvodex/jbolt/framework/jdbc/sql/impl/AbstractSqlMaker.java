/*
 * Empty shared base that MySqlMaker extends to implement SqlMaker.
 */
package org.ixvodex.jbolt.framework.jdbc.sql.impl;

import org.ixvodex.jbolt.framework.jdbc.sql.SqlMaker;

public abstract class AbstractSqlMaker implements SqlMaker {
}
