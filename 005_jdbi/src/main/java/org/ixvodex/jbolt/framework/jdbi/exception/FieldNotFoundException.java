/*
 * Reports a field name that an entity lacks, naming the entity class and its table in the message.
 */
package org.ixvodex.jbolt.framework.jdbi.exception;

import org.ixvodex.jbolt.framework.common.lang.JBoltException;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;

public class FieldNotFoundException extends JBoltException {
    /**
     * A null entityMeta throws NullPointerException before the message is built.
     */
    public FieldNotFoundException(EntityMeta<?> entityMeta,String fieldName) {
        super("field '{}' was not found in entity '{}' or table '{}'.", fieldName,entityMeta.getEntityType().getSimpleName(),entityMeta.getTableName());
    }
}
