/*
 * Function from A1, A2 and A3 to R, without checked exceptions.
 */
package org.ixvodex.jbolt.framework.common.util.lambda;

public interface ComputeWith3Args<A1, A2, A3, R> {
    R process(A1 a1, A2 a2, A3 a3);
}
