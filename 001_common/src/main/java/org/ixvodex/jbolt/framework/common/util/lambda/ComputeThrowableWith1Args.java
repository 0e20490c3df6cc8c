/*
 * Function from A1 to R; process may throw any checked Exception.
 */
package org.ixvodex.jbolt.framework.common.util.lambda;

public interface ComputeThrowableWith1Args<A1, R> {
    R process(A1 a1) throws Exception;
}
