package org.ixvodex.jbolt.framework.jdbi.dao.factory;

import org.ixvodex.jbolt.framework.jdbi.dao.JdbiDao;
import org.ixvodex.jbolt.framework.jdbi.dao.entity.Entity;
import org.jdbi.v3.core.Jdbi;

/**
 * DAO工程
 * 
 * <p>
 * 如果需要产生复杂的数据访问对象，则需要提供数据访问对象工厂定义，该工厂负责产生一些复杂的数据访问对象
 * </p>
 *
 */
public interface JdbiDaoFactory {
    /**
     * 根据条件获取一个数据访问对象
     * <p>
     * 如果你有复杂的数据访问对象需要定义，则需要提供一个数据访问对象的工厂类
     * </p>
     * 
     * @param jdbi jdbi工程实例
     * @param entityType 实体类定义
     * @return 数据访问对象
     */
    <T extends Entity> JdbiDao<T> getDao(Jdbi jdbi, Class<T> entityType);
}
