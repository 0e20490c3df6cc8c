/*
 * Names the two cursor paging strategies, CURSOR and SIMPLE.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.sql;

public enum PagerType {
	/**
	 * 集群节点游标分页类型
	 */
	CURSOR,
	/**
	 * 单机游标分页类型
	 */
	SIMPLE
}
