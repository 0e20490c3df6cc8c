/*
 * Action that takes A1 and A2 and returns nothing; it throws no checked exceptions.
 */
package org.ixvodex.jbolt.framework.common.util.lambda;

public interface ExecuteWith2Args<A1, A2> {
    void process(A1 a1, A2 a2);
}
