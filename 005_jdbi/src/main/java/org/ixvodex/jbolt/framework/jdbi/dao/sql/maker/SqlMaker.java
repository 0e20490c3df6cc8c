/*
 * Abstract base joining the select, insert, update and delete builders for one entity's metadata.
 * The static factory picks an implementation by database type, supporting only SQL Server and
 * throwing DatabaseNotSupportedException for any other. Subclasses say which words are keywords
 * and how to quote them, and wrapIfKeyword combines the two. The one-argument constructor leaves
 * dialect null until setDialect is called.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql.maker;

import org.ixvodex.jbolt.framework.jdbi.dao.entity.Entity;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.DBType;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.fragment.SqlDialect;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.maker.impl.MSSQLServerSqlMaker;
import org.ixvodex.jbolt.framework.jdbi.exception.DatabaseNotSupportedException;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;

public abstract class SqlMaker<T extends Entity>
		implements SelectSqlMaker<T>, InsertSqlMaker<T>, UpdateSqlMaker<T>, DeleteSqlMaker<T> {

	protected final EntityMeta<T> entityMeta;

	protected SqlDialect dialect;

	public static <T extends Entity> SqlMaker<T> getSqlMaker(DBType dbType, EntityMeta<T> entityMeta) {
		// A null dbType throws NullPointerException here, as any switch on a null enum does.
		switch (dbType) {
		case SQLSERVER:
			return new MSSQLServerSqlMaker<T>(entityMeta);
		default:
			throw new DatabaseNotSupportedException(dbType.toString());
		}
	}

	public SqlMaker(EntityMeta<T> entityMeta) {
		this.entityMeta = entityMeta;
	}

	public SqlMaker(EntityMeta<T> entityMeta, SqlDialect dialect) {
		this.entityMeta = entityMeta;
		this.dialect = dialect;
	}

	protected abstract boolean isKeyword(String word);

	protected abstract String wrapKeyword(String word);

	protected String wrapIfKeyword(String word) {
		// Only words the subclass reports as keywords are wrapped; any other word is returned as
		// given.
		if (isKeyword(word)) {
			return wrapKeyword(word);
		}
		return word;
	}

	/**
	 * 改变数据库语言方言
	 */
	public void setDialect(SqlDialect dialect) {
		// Replaces the dialect held by this maker instance.
		this.dialect = dialect;
	}
}
