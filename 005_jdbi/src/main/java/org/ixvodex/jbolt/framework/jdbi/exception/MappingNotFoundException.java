/*
 * Reports a name that matched neither an entity field nor a table column by putting it into a
 * fixed message.
 */
package org.ixvodex.jbolt.framework.jdbi.exception;

import org.ixvodex.jbolt.framework.common.lang.JBoltException;

public class MappingNotFoundException extends JBoltException{
    public MappingNotFoundException(String fieldOrColumn) {
        super("Entity field or table column's name '{}' was not found.",fieldOrColumn);
    }
}
