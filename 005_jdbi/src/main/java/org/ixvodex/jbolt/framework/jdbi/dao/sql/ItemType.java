/*
 * Lists the kinds of piece that a Sql statement is assembled from. Each kind carries its keyword,
 * whether that keyword is printed, and the separators that Sql.Item places before and after it
 * when rendering.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql;

public enum ItemType {
	TABLE_ALIAS("", false, " ", ""),
	SELECT("SELECT", true, "", " "),
	INSERT_INTO("INSERT INTO", true, "", " "),
	UPDATE("UPDATE", true, "", " "),
	DELETE("DELETE", true, "", " "),
	FROM("FROM", true, " ", " "),
	SELECT_TABLE("", false, "", ""),
	INSERT_TABLE("", false, "", " ("),
	UPDATE_TABLE("", false, "", ""),
	DELETE_TABLE("", false, "", ""),
	SET("SET", true, " ", " "),
	WHERE("WHERE", true, " ", " "),
	AND("AND", true, " ", " "),
	OR("OR", true, " ", " "),
	WHERE_CONDITIONS("", false, "", ""),
	GROUP_BY("GROUP BY", true, " ", " "),
	ORDER_BY("ORDER BY", true, " ", " "),
	SELECT_COLUMNS("", false, "", ""),
	INSERT_COLUMNS("", false, "", ""),
	UPDATE_COLUMNS("", false, "", ""),
	GROUP_BY_COLUMNS("", false, "", ""),
	ORDER_BY_COLUMNS("", false, "", ""),
	INSERT_VALUES("", false, "", ")"),
	/**
	 * The insert kinds together bracket the two lists. INSERT_TABLE ends with " (", VALUES opens
	 * with ") " and ends with " (", and INSERT_VALUES ends with ")". Together they give "INSERT
	 * INTO t (a,b) VALUES (:a,:b)".
	 */
	VALUES("VALUES", true, ") ", " ("),
	PAGING("", false, " ", ""),
	FRAGMENT("", false, "", ""),
	JOIN("", false, " ", ""),
	STATIC("", false, "", "");

	final String keyword;
	/**
	 * When false, Item.toSql omits both the keyword and the space after it, so only the item's
	 * fragments and separators appear.
	 */
	final boolean renderable;
	final String prefixSeparator;
	final String suffixSeparator;

	ItemType(String keyword, boolean renderable, String prefixSeparator, String suffixSeparator) {
		this.keyword = keyword;
		this.renderable = renderable;
		this.prefixSeparator = prefixSeparator;
		this.suffixSeparator = suffixSeparator;
	}

	public String getKeyword() {
		return keyword;
	}

	public boolean isRenderable() {
		return renderable;
	}
}
