/*
 * Reports an unsupported database type by putting the given type name into a fixed message for
 * JBoltException.
 */
package org.ixvodex.jbolt.framework.jdbi.exception;

import org.ixvodex.jbolt.framework.common.lang.JBoltException;

public class DatabaseNotSupportedException extends JBoltException {
    public DatabaseNotSupportedException(String databaseType) {
        super("Database '{}' not supported.", databaseType);
    }
}
