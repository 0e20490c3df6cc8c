/*
 * Names the three join kinds: inner, left and right.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql;

public enum JoinType {
	INNER, LEFT, RIGHT
}
