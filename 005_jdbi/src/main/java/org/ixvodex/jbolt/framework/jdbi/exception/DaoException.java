/*
 * Passes a data-access error message and its parameters unchanged to JBoltException.
 */
package org.ixvodex.jbolt.framework.jdbi.exception;

import org.ixvodex.jbolt.framework.common.lang.JBoltException;

public class DaoException extends JBoltException {
    public DaoException(String message, Object... params) {
        super(message, params);
    }
}
