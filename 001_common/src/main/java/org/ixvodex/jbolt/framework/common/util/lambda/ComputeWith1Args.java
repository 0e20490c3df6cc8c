/*
 * Function from A1 to R; process throws no checked exceptions.
 */
package org.ixvodex.jbolt.framework.common.util.lambda;

public interface ComputeWith1Args<A1, R> {
    R process(A1 a1);
}
