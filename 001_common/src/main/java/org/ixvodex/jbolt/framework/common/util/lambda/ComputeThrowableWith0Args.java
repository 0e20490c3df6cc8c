/*
 * Function with no arguments that returns R; process may throw any checked Exception.
 */
package org.ixvodex.jbolt.framework.common.util.lambda;

public interface ComputeThrowableWith0Args<R> {
    R process() throws Exception;
}
