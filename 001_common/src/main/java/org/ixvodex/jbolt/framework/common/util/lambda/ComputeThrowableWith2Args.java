/*
 * Function from A1 and A2 to R; process may throw checked exceptions.
 */
package org.ixvodex.jbolt.framework.common.util.lambda;

public interface ComputeThrowableWith2Args<A1, A2, R> {
    R process(A1 a1, A2 a2) throws Exception;
}
