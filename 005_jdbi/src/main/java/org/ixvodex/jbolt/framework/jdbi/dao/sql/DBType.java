/*
 * Maps a free-form database product name onto one of three supported dialects, or throws
 * DatabaseNotSupportedException when none matches.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql;

import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.jdbi.exception.DatabaseNotSupportedException;

public enum DBType {
	MYSQL, SQLSERVER, ORACLE;

	/**
	 * Runs case-insensitive substring searches in a fixed order (mysql, then oracle, then SQL
	 * Server), so a name containing both mysql and oracle yields MYSQL.
	 */
	public static DBType match(String dbType) {
		if (Pattern.compile("mysql", Pattern.CASE_INSENSITIVE).matcher(dbType).find()) {
			return DBType.MYSQL;

		} else if (Pattern.compile("oracle", Pattern.CASE_INSENSITIVE).matcher(dbType).find()) {
			return DBType.ORACLE;

		} else if (Pattern.compile("microsoft\\s*sql\\s*server|mssql", Pattern.CASE_INSENSITIVE).matcher(dbType).find()) {
			return DBType.SQLSERVER;
		}
		throw new DatabaseNotSupportedException(dbType);
	}
}
