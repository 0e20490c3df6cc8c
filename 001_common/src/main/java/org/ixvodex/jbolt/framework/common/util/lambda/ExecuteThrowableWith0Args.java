/*
 * Action with no arguments and no result; process may throw any checked Exception.
 */
package org.ixvodex.jbolt.framework.common.util.lambda;

public interface ExecuteThrowableWith0Args {
    void process() throws Exception;
}
