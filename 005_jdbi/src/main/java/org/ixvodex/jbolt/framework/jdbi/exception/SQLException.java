/*
 * Passes a SQL error pattern and its parameters unchanged to JBoltException.
 */
package org.ixvodex.jbolt.framework.jdbi.exception;

import org.ixvodex.jbolt.framework.common.lang.JBoltException;

public class SQLException extends JBoltException {
    public SQLException(String pattern, Object... params) {
        super(pattern, params);
    }
}
