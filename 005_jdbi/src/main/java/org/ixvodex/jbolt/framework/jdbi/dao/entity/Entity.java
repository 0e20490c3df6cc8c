package org.ixvodex.jbolt.framework.jdbi.dao.entity;

/**
 * 实体接口，标记实体接口
 */
public interface Entity {
}
