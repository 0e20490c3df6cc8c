/*
 * Function from A1 and A2 to R, without checked exceptions.
 */
package org.ixvodex.jbolt.framework.common.util.lambda;

public interface ComputeWith2Args<A1, A2, R> {
    R process(A1 a1, A2 a2);
}
