/*
 * Base for services that resolve their entity type from the subclass's generic argument and hand
 * out data-access objects built on the injected Jdbi, through an injected factory or, when none is
 * injected, a default factory created on first use.
 */
package org.ixvodex.jbolt.framework.jdbi.service;

import jakarta.annotation.Resource;

import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.jdbi.dao.JdbiDao;
import org.ixvodex.jbolt.framework.jdbi.dao.entity.Entity;
import org.ixvodex.jbolt.framework.jdbi.dao.factory.JdbiDaoFactory;
import org.ixvodex.jbolt.framework.jdbi.dao.factory.impl.DefaultJdbiDaoFactory;
import org.jdbi.v3.core.Jdbi;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Provides simple base class to simplify service's coding on JdbiDao
 */
public class JdbiService<T extends Entity>
{
    private final Class<T> entityType;

    private final Object LOCK = new Object();

    @Resource private Jdbi jdbi;

    @Autowired(required = false) // 因为有型配法，不配就是null，走默认实现
    private volatile JdbiDaoFactory factory;

    public JdbiService()
    {
        // getClass() returns the concrete subclass, so index 0 refers to the type argument that
        // subclass binds for T.
        entityType = Cls.getTypeParam(getClass(),0);
    }

    public Class<T> getEntityType()
    {
        return entityType;
    }

    protected JdbiDao<T> dao()
    {
        return dao(entityType);
    }

    /**
     * Lets a service reach DAOs for other entity types through the same Jdbi and factory.
     */
    protected <D extends Entity> JdbiDao<D> dao(Class<D> entityType)
    {
        if (null==factory)
        {
            // The second null check inside the lock keeps two racing threads from both creating a
            // default factory, and volatile makes the assigned factory visible to other threads.
            synchronized (LOCK) // 双检锁
            {
                if (null==factory)
                    factory = new DefaultJdbiDaoFactory();
            }
        }
        return factory.getDao(jdbi,entityType);
    }
}
