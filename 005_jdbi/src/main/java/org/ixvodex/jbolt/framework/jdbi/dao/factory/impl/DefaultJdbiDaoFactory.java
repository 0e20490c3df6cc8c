/*
 * Hands out one JdbiDao per entity class, building it with the overridable makeDao on first
 * request and caching it in this factory instance. Later calls for the same class return the
 * cached object no matter which Jdbi is passed.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.factory.impl;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.jdbi.dao.JdbiDao;
import org.ixvodex.jbolt.framework.jdbi.dao.entity.Entity;
import org.ixvodex.jbolt.framework.jdbi.dao.factory.JdbiDaoFactory;
import org.jdbi.v3.core.Jdbi;

/**
 * 默认的数据访问对象工程
 *
 */
public class DefaultJdbiDaoFactory implements JdbiDaoFactory {

    private final Map<Class<?>, JdbiDao<?>> CACHE = new ConcurrentHashMap<>();

    /**
     * 创建一个默认的数据访问对象
     * 
     * <p>
     * 你可以覆写这方法，以便创建一些复杂的数据访问对象
     * </p>
     * 
     * @param jdbi jdbi操作实例
     * @param entityType 实体类
     * @return
     */
    protected <T extends Entity> JdbiDao<T> makeDao(Jdbi jdbi, Class<T> entityType) {
        return new JdbiDao<>(jdbi, entityType);
    }

    @Override
    public <T extends Entity> JdbiDao<T> getDao(Jdbi jdbi, Class<T> entityType) {
        if (!CACHE.containsKey(entityType)) {
            synchronized (CACHE) {
                // The check is repeated inside the lock, so two threads that both miss the first
                // check still build only one DAO for the class.
                if (!CACHE.containsKey(entityType)) {
                    CACHE.put(entityType, makeDao(jdbi, entityType));
                }
            }
        }
        return JBolt.cast(CACHE.get(entityType));
    }

}
